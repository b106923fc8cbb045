package com.milavan.print;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.milavan.print.bleprint.BlePrinterManager;
import com.milavan.print.service.PrinterSupportService;
import com.milavan.print.ui.PrinterViewManager;
import com.milavan.print.util.PrintLog;
import com.milavan.print.util.SharedPreUtils;

import java.lang.ref.WeakReference;

/**
 * Entry point of the printer SDK. init registers the supported printer models, starts the BLE
 * printer manager and starts tracking the Activity in front; the printer dialogs are shown on that
 * Activity, and the user can mute them.
 */
public class STPrintService {

    private static final String TAG = "STPrintService";

    private static STPrintService mService;

    private Context mContext;

    private boolean mInit;

    /**
     * The resumed Activity, held weakly so a finished one is not kept alive.
     */
    private WeakReference<Activity> mCurrActivity;

    private PrinterViewManager mPrinterViewManager;
    private WeakReference<Activity> mViewManagerActivity;

    /**
     * Whether the printer dialogs may be shown. Read from storage on init; true for a new user.
     */
    private volatile boolean mUserEnable = true;

    private STPrintService() {
    }

    public static STPrintService getService() {
        if (mService == null) {
            synchronized (STPrintService.class) {
                if (mService == null) {
                    mService = new STPrintService();
                }
            }
        }
        return mService;
    }

    /**
     * Runs once; later calls are ignored. context gives the storage, application the Activity
     * tracking.
     */
    public synchronized void init(Context context, Application application) {
        if (mInit) {
            return;
        }
        mInit = true;
        PrintLog.i(TAG, "init");
        mContext = context == null ? application : context.getApplicationContext();
        if (context instanceof Activity) {
            mCurrActivity = new WeakReference<>((Activity) context);
        }
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        mUserEnable = Boolean.parseBoolean(SharedPreUtils.getInstance(mContext)
                .getStorage(PrintConstant.KEY_PRINT_ENABLE_USER, "true"));
        PrinterSupportService.registerSupportPrinter();
        BlePrinterManager.getInstance().init(mContext, null);
    }

    /**
     * The view manager of the Activity in front, made anew when another Activity comes to the
     * front. Null when no Activity is known.
     */
    public synchronized PrinterViewManager getPrinterViewManager() {
        Activity activity = getCurrActivity();
        if (activity == null) {
            return null;
        }
        if (mPrinterViewManager == null || mViewManagerActivity.get() != activity) {
            mViewManagerActivity = new WeakReference<>(activity);
            mPrinterViewManager = new PrinterViewManager(mViewManagerActivity);
        }
        return mPrinterViewManager;
    }

    /**
     * false mutes the connection and print dialogs, true shows them again. The choice is stored.
     */
    public void setUserEnable(boolean enable) {
        PrintLog.i(TAG, "setUserEnable: " + enable);
        mUserEnable = enable;
        SharedPreUtils.getInstance(mContext)
                .saveStorage(PrintConstant.KEY_PRINT_ENABLE_USER, String.valueOf(enable));
    }

    public boolean isUserEnable() {
        return mUserEnable;
    }

    public Activity getCurrActivity() {
        WeakReference<Activity> ref = mCurrActivity;
        Activity activity = ref == null ? null : ref.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            WeakReference<Activity> ref = mCurrActivity;
            if (ref != null && ref.get() == activity) {
                mCurrActivity = null;
            }
        }
    }
}
