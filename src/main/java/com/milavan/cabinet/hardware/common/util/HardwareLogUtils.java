/*
 * Process-wide static front for hardware logging: each level method forwards its message under the
 * fixed tag "Hardware" to whichever HardwareLogger was installed through setLogger, but only while
 * debug is switched on with setDebug. Until a logger is set and debug is true, every message is
 * silently dropped, so setLogger and setDebug may be called in either order.
 */
package com.milavan.cabinet.hardware.common.util;

public class HardwareLogUtils {

    private static HardwareLogger mLogger;
    private static String TAG = "Hardware";
    private static boolean mDebug = false;

    public static synchronized HardwareLogger getLogger() {
        return mLogger;
    }

    public static synchronized void setLogger(HardwareLogger logger) {
        mLogger = logger;
    }

    public static synchronized boolean isDebug() {
        return mDebug;
    }

    public static synchronized void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void v(String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.e(TAG, msg);
        }
    }
}
