// Stand-in for mPaaS framework: holds the application and tracks the resumed (top) activity through
// activity lifecycle callbacks; hosts the framework services registered with it (by interface name).
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext implements Application.ActivityLifecycleCallbacks {
    private volatile Application application;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    private final Map<String, Object> services = new ConcurrentHashMap<>();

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

    /** Registers (or, with null, removes) the service for the interface name. */
    public <T> boolean registerService(String className, T service) {
        if (service == null) {
            services.remove(className);
        } else {
            services.put(className, service);
        }
        return true;
    }

    /** The service registered for the interface name, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String className) {
        return (T) services.get(className);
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
