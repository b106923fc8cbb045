// Stand-in for mPaaS multimedia (xmedia) common: error logging to android.util.Log.
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void E(String tag, Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
