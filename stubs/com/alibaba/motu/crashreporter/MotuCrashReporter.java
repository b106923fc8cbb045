// Stand-in for Motu's MotuCrashReporter: keeps the reporter settings and logs them with
// android.util.Log; no crash backend is rebuilt.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

public class MotuCrashReporter {

    private static final String TAG = "MotuCrashReporter";
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private Context context;
    private String appId;
    private String appKey;
    private String appVersion;
    private String channel;
    private String userNick;
    private ReporterConfigure configure;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appId, String appKey, String appVersion,
            String channel, String userNick, ReporterConfigure configure) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        this.configure = configure;
        Log.i(TAG, "enable appId=" + appId + " appVersion=" + appVersion + " channel=" + channel
                + " userNick=" + userNick + " " + configure);
    }

    public synchronized void setUserNick(String userNick) {
        this.userNick = userNick;
        Log.i(TAG, "setUserNick " + userNick);
    }
}
