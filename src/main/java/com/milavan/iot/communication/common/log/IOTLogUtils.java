/*
 * Static front for an IOTLogger sink: each of the v, d, i, w and e methods forwards a tag and
 * message to the same-named method of the installed logger. The one-argument forms use the fixed
 * "IOTCommunication" tag. Output is silently dropped while no logger is set or debug is switched
 * off, so setLogger must run before any message is wanted.
 */
package com.milavan.iot.communication.common.log;

public class IOTLogUtils {
    private static IOTLogger mLogger = null;
    private static String TAG = "IOTCommunication";
    /**
     * Debug is on by default; setDebug(false) mutes every method.
     */
    private static boolean mDebug = true;

    public synchronized static IOTLogger getLogger() {
        return mLogger;
    }

    public synchronized static void setLogger(IOTLogger logger) {
        IOTLogUtils.mLogger = logger;
    }

    public synchronized static boolean isDebug() {
        return mDebug;
    }

    public synchronized static void setDebug(boolean debug) {
        IOTLogUtils.mDebug = debug;
    }

    public static void v(String tag, String msg) {
        // Both checks must pass; a null logger or a false debug flag drops the message without
        // error.
        if (mLogger != null && isDebug()) {
            mLogger.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.w(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (mLogger != null && isDebug()) {
            mLogger.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
