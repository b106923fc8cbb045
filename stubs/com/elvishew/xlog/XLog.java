// Stand-in for xLog's XLog: the entry point that starts a Logger.Builder at a minimum level.
package com.elvishew.xlog;

public final class XLog {

    private XLog() {
    }

    public static Logger.Builder logLevel(int logLevel) {
        return new Logger.Builder().logLevel(logLevel);
    }
}
