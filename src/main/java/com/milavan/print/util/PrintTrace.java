/*
 * Logs each trace event as "name,msg" at info level under the fixed tag "STPrint_". It then hands
 * the name, message and optional params to a TraceProxy, if one has been set.
 */
package com.milavan.print.util;

import android.util.Log;

import java.util.Map;

public class PrintTrace {
    private static final String GLOBAL_TAG = "STPrint_";

    private static TraceProxy trace;

    public static void setTraceProxy(TraceProxy trace) {
        PrintTrace.trace = trace;
    }

    public static void report(String name, String msg) {
        Log.i(GLOBAL_TAG, name + "," + msg);
        TraceProxy p = trace;
        if (p != null) {
            // This overload passes null params, so a proxy must accept a null map.
            p.report(name, msg, null);
        }
    }

    public static void report(String name, String msg, Map<String, String> params) {
        Log.i(GLOBAL_TAG, name + "," + msg);
        TraceProxy p = trace;
        if (p != null) {
            p.report(name, msg, params);
        }
    }

    public interface TraceProxy{
        void report(String name, String msg, Map<String, String> params);
    }

}
