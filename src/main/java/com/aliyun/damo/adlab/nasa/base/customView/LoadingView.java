/*
 * Shows a loading dialog, not dismissed by touches outside it, holding four image dots that pulse
 * in turn. onCreate inflates the layout, dims three dots to a quarter opacity and sets the content
 * size. show starts four looping fade animators and onStop cancels them. The context given to the
 * constructor is kept both for inflation and for the finishing check in show.
 */
package com.aliyun.damo.adlab.nasa.base.customView;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aliyun.damo.adlab.nasa.base.R;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.util.UIUtil;

public class LoadingView extends AlertDialog {
    private Context mContext;

    public LoadingView(Context context) {
        // Uses the loading dialog style. The protected constructors let subclasses choose another
        // theme or a cancel listener.
        super(context, R.style.loading__dialog);
        this.mContext = context;
    }

    protected LoadingView(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected LoadingView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ObjectAnimator oa1, oa2, oa3, oa4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window attributes are reused as the layout params passed with the content view, so
        // the height and width set below size the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        View inf = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading_view, null);

        iv1 = inf.findViewById(R.id.iv1);
        iv2 = inf.findViewById(R.id.iv2);
        iv3 = inf.findViewById(R.id.iv3);
        iv4 = inf.findViewById(R.id.iv4);

        // iv1 starts opaque while the other three start at 0.25, the same alpha each animator
        // fades down to.
        iv3.setAlpha(0.25f);
        iv4.setAlpha(0.25f);
        iv2.setAlpha(0.25f);

        // 394 and 438 are converted by UIUtil.getPx before being used as pixel height and width.
        params.height = UIUtil.getPx(394);
        params.width = UIUtil.getPx(438);

        this.setContentView(inf, params);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Skips showing when the context is a BaseActivity that is finishing or destroyed, because
        // adding a dialog to such an activity's window can throw. Other kinds of context are not
        // checked.
        if (mContext instanceof BaseActivity) {
            if (((BaseActivity) mContext).isFinishing() || ((BaseActivity) mContext).isDestroyed())
                return;
        }
        super.show();

        // New animators are created on every show() and cancelled in onStop, when the dialog is
        // dismissed. The start delays of 0, 250, 500 and 750 ms give the fade order iv1, iv3,
        // iv4, iv2 within each 1000 ms cycle.
        oa1 = ObjectAnimator.ofFloat(iv1, "alpha", 1.0f, 0.25f);
        oa1.setDuration(1000);
        oa1.setRepeatCount(ObjectAnimator.INFINITE);
        oa3 = ObjectAnimator.ofFloat(iv3, "alpha", 1.0f, 0.25f);
        oa3.setDuration(1000);
        oa3.setRepeatCount(ObjectAnimator.INFINITE);
        oa3.setStartDelay(250);
        oa4 = ObjectAnimator.ofFloat(iv4, "alpha", 1.0f, 0.25f);
        oa4.setDuration(1000);
        oa4.setRepeatCount(ObjectAnimator.INFINITE);
        oa4.setStartDelay(500);
        oa2 = ObjectAnimator.ofFloat(iv2, "alpha", 1.0f, 0.25f);
        oa2.setDuration(1000);
        oa2.setStartDelay(750);
        oa2.setRepeatCount(ObjectAnimator.INFINITE);

        // Each call starts at once. The staggering comes only from the start delays, so the call
        // order here does not change the pattern.
        oa1.start();
        oa3.start();
        oa4.start();
        oa2.start();
    }

    @Override
    protected void onStop() {
        // cancel leaves each dot at whatever alpha it had reached. The fresh animators built on
        // the next show start again from 1.0.
        super.onStop();
        oa1.cancel();
        oa3.cancel();
        oa4.cancel();
        oa2.cancel();
    }

}
