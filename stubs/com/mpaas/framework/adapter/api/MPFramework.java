// Stand-in for mPaaS framework adapter: looks up framework services by interface name.
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MPFramework {
    private MPFramework() {
    }

    public static <T> T getExternalService(String className) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(className);
    }
}
