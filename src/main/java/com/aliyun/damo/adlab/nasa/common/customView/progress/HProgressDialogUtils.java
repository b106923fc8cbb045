package com.aliyun.damo.adlab.nasa.common.customView.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One horizontal progress dialog (0-100) at a time, e.g. for a download. The calls may come from
 * any thread; the dialog is handled on the main thread.
 */
public class HProgressDialogUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ProgressDialog sDialog;

    private HProgressDialogUtils() {
    }

    /**
     * Shows a new dialog at 0 %, closing one that is still open.
     */
    public static void showHorizontalProgressDialog(final Context context, final String title,
                                                    final boolean cancelable) {
        runOnMain(() -> {
            dismiss();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setTitle(title);
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            sDialog = dialog;
        });
    }

    /**
     * Sets the percentage shown; does nothing when no dialog is open.
     */
    public static void setProgress(final int progress) {
        runOnMain(() -> {
            if (sDialog != null) {
                sDialog.setProgress(progress);
            }
        });
    }

    public static void cancel() {
        runOnMain(HProgressDialogUtils::dismiss);
    }

    private static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
