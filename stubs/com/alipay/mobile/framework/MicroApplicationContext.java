// Stand-in for mPaaS framework: holds the application and tracks the resumed (top) activity through
// activity lifecycle callbacks; no framework services are hosted here.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class MicroApplicationContext implements Application.ActivityLifecycleCallbacks {
    private volatile Application application;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);

    /** Called by QuinoxlessFramework.setup. */
    public void attachApplication(Application app) {
        application = app;
    }

    public Context getApplicationContext() {
        return application;
    }

    /** The last resumed activity that is not destroyed yet; the reference holds null if none. */
    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    /** No framework services exist in this stand-in, so every lookup gives null. */
    public <T> T findServiceByInterface(String className) {
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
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
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
