// Stand-in for xLog's LogLevel: the numeric levels (same numbers as android.util.Log) and their names.
package com.elvishew.xlog;

/**
 * Lacks the ALL and NONE levels that xLog's LogLevel defines.
 */
public final class LogLevel {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    private LogLevel() {
    }

    public static String getLevelName(int logLevel) {
        switch (logLevel) {
            case VERBOSE:
                return "VERBOSE";
            case DEBUG:
                return "DEBUG";
            case INFO:
                return "INFO";
            case WARN:
                return "WARN";
            case ERROR:
                return "ERROR";
            case ASSERT:
                return "ASSERT";
            default:
                return "LEVEL-" + logLevel;
        }
    }
}
