// Stand-in for mPaaS Quinoxless framework: setup() remembers the application and callback and starts
// top-activity tracking; init() installs the default app provider and runs onPostInit() once.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public final class QuinoxlessFramework {
    private static final String TAG = "QuinoxlessFramework";

    private static Application application;
    private static IInitCallback initCallback;
    private static boolean initialised;

    private QuinoxlessFramework() {
    }

    public static synchronized void setup(Application app, IInitCallback callback) {
        if (application != app) {
            MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            context.attachApplication(app);
            app.registerActivityLifecycleCallbacks(context);
        }
        application = app;
        initCallback = callback;
    }

    public static void init() {
        IInitCallback callback;
        synchronized (QuinoxlessFramework.class) {
            if (application == null) {
                Log.w(TAG, "init() called before setup(), ignored");
                return;
            }
            if (initialised) {
                return;
            }
            initialised = true;
            if (H5Utils.getProvider(H5AppProvider.class.getName()) == null) {
                H5Utils.setProvider(H5AppProvider.class.getName(), new H5BaseAppProvider());
            }
            callback = initCallback;
        }
        if (callback != null) {
            callback.onPostInit();
        }
    }
}
