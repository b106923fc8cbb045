/*
 * Bridges the IOTRPCServiceManager singleton to any number of app listeners held in two static
 * lists. init installs one ReportListener and one ObtainDataListener on the manager; both read the
 * lists at call time, so listeners added before or after init both take effect. The connection
 * probe is answered directly, other reports go to every listener, and data requests go to the
 * listeners in order until one answers.
 */
package com.milavan.iot.communication;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.communication.common.log.IOTLogUtils;
import com.milavan.iot.communication.entity.ReportEvent;
import com.milavan.iot.communication.report.ObtainDataListener;
import com.milavan.iot.communication.report.ReportListener;

import java.util.ArrayList;
import java.util.List;

public class IOTRPCInitializer {

    public final static String TAG = "IOTRPCInitializer";

    /**
     * Listeners are called in insertion order, and the same listener added twice is called twice.
     */
    public static List<ReportListener> reportListeners = new ArrayList<ReportListener>();
    public static List<ObtainDataListener> obtainDataListeners = new ArrayList<ObtainDataListener>();

    public static void init(Context context) {
        IOTRPCServiceManager.getInstance().addReportListener(new ReportListener() {
            @Override
            public void onReport(ReportEvent event, IOTRPCServiceManager.Callback callback) {
                try {
                    IOTLogUtils.d(TAG, "onReport: " + JSON.toJSONString(event));
                    IOTLogUtils.d(TAG, "reportListeners: " + JSON.toJSONString(reportListeners));
                    //如果是rpc连接心跳检测则直接回复
                    if (event != null && event.action.equals("CS_RPC_DETECT")) {
                        IOTLogUtils.d(TAG, "rpc心跳探测：" + event.action);
                        // The probe is answered here and never reaches reportListeners.
                        callback.onSuccess("DETECT_SUCCESS");
                        return;
                    }
                    if (reportListeners != null && reportListeners.size() > 0) {
                        // Each listener gets the same callback; if one throws, the catch below
                        // logs it and the remaining listeners are skipped for this event.
                        for (ReportListener listener : reportListeners) {
                            listener.onReport(event, callback);
                        }
                    }
                } catch (Exception e) {
                    IOTLogUtils.e(TAG, "onReport Error : " + e.getMessage());
                }
            }
        });
        IOTRPCServiceManager.getInstance().setObtainDataListener(new ObtainDataListener() {
            @Override
            public String obtainData(String s) {
                IOTLogUtils.i(TAG, "obtainData s: " + s);
                if (obtainDataListeners != null && obtainDataListeners.size() > 0) {
                    // The first non-empty answer wins: with listeners returning "" and then "x",
                    // the result is "x" and later listeners are not asked.
                    for (ObtainDataListener listener : obtainDataListeners) {
                        String data = listener.obtainData(s);
                        if (!TextUtils.isEmpty(data)) {
                            return data;
                        }
                    }
                }
                // Reached when there are no listeners or none gave a non-empty answer.
                return "";
            }
        });
    }

    /**
     * Appends with no duplicate check and may be called before init.
     */
    public static void addReportListener(ReportListener listener) {
        if (reportListeners != null) {
            reportListeners.add(listener);
        }
    }

    public static void addObtainDataListener(ObtainDataListener listener) {
        if (obtainDataListeners != null) {
            obtainDataListeners.add(listener);
        }
    }
}
