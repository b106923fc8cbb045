// Stand-in for mPaaS multimedia (xmedia) common: the application context set up by QuinoxlessFramework.
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class AppUtils {
    private AppUtils() {
    }

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
    }
}
