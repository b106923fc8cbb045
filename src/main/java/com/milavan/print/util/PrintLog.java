/*
 * Sends each message to Android's Log under the caller's tag prefixed with "STPrint_", then passes
 * the same prefixed tag and message to an optional LogProxy. The proxy is set through setLogger
 * and may be replaced or cleared at any time.
 */
package com.milavan.print.util;

import android.util.Log;

public class PrintLog {
    private static final String GLOBAL_TAG = "STPrint_";

    public static void setLogger(LogProxy logger) {
        PrintLog.logger = logger;
    }

    /**
     * Null until setLogger is called; while it is null, messages go only to Log.
     */
    private static LogProxy logger;

    public static void i(String tag, String msg) {
        Log.i(GLOBAL_TAG + tag, msg);
        // Reading the static field once into a local makes the null check and the call use the
        // same reference, even if setLogger runs in between.
        LogProxy p = logger;
        if (p != null) {
            p.i(GLOBAL_TAG + tag ,msg);
        }
    }

    public static void d(String tag, String msg) {
        Log.d(GLOBAL_TAG + tag, msg);
        LogProxy p = logger;
        if (p != null) {
            p.d(GLOBAL_TAG + tag ,msg);
        }
    }

    public static void v(String tag, String msg) {
        Log.v(GLOBAL_TAG + tag, msg);
        LogProxy p = logger;
        if (p != null) {
            p.v(GLOBAL_TAG + tag ,msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(GLOBAL_TAG + tag, msg);
        LogProxy p = logger;
        if (p != null) {
            p.w(GLOBAL_TAG + tag ,msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(GLOBAL_TAG + tag, msg);
        LogProxy p = logger;
        if (p != null) {
            p.e(GLOBAL_TAG + tag ,msg);
        }
    }

    /**
     * PrintLog calls only i, d, v, w and the two-argument e on the proxy.
     */
    public interface LogProxy {
        boolean isDebuggable();
        void i(String tag, String msg);
        void d(String tag, String msg);
        void v(String tag, String msg);
        void w(String tag, String msg);
        void e(String tag, String msg);
        void e(String tag, String msg, Throwable throwable);
    }



}
