// Stand-in for mPaaS multimedia (xmedia) adapter: reaches the framework's micro application context.
package com.alipay.xmedia.alipayadapter;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public final class AlipayUtils {
    private AlipayUtils() {
    }

    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
