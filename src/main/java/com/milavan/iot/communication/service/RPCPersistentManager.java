/*
 * Keeps, in static in-memory collections, the report listeners and the per-action request
 * listeners registered so far, so that IOTRPCClientService can register them again after a
 * reconnection. A single instance is created eagerly and exposed through getInstance, and its
 * constructor sets up the static list and map. Adding a null listener is logged and ignored.
 */
package com.milavan.iot.communication.service;

import android.content.Context;

import com.milavan.iot.communication.common.log.IOTLogUtils;
import com.milavan.iot.communication.report.ReportListener;
import com.milavan.iot.communication.report.RequestListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 持久化管理  上线/下线通知监听 和 上报请求监听
 */
public class RPCPersistentManager {
    private static final String TAG = "MqttPersistentManager";

    private static final String KEY_SP_OBSERVER_LIST = "key_sp_observer_list";
    /**
     * The getters hand out this list and the map below directly, so callers see and iterate the
     * live collections.
     */
    private static List<ReportListener> reportListenerList;
    private static Map<String,RequestListener> requestListenerMap;
    private Context mContext;

    public static RPCPersistentManager instance = new RPCPersistentManager();

    private RPCPersistentManager() {
        reportListenerList = new ArrayList<>();
        requestListenerMap = new HashMap<>();
    }

    public static RPCPersistentManager getInstance() {
        return instance;
    }

    /**
     * Duplicates are skipped using the listener's equals, so adding the same listener twice keeps
     * one entry. An empty list is swapped for a new one before adding.
     */
    public void addNotifyListener(ReportListener reportListener) {
        if (reportListener == null) {
            IOTLogUtils.e(TAG, "listener can not be null");
            return;
        }
        if (isEmpty(reportListenerList)) {
            reportListenerList = new ArrayList<>();
        }
        if (!reportListenerList.contains(reportListener)) {
            reportListenerList.add(reportListener);
        }
        IOTLogUtils.d(TAG, "size:" + reportListenerList.size());
    }

    public void addRequestListener(String action, RequestListener requestListener) {
        if (requestListener == null) {
            IOTLogUtils.e(TAG, "listener can not be null");
            return;
        }
        if (isEmpty(requestListenerMap)) {
            requestListenerMap = new HashMap<>();
        }
        // A later listener for the same action replaces the earlier one.
        requestListenerMap.put(action, requestListener);
        IOTLogUtils.d(TAG, "size:" + requestListenerMap.size());
    }

    public List<ReportListener> getReportListenerList() {
        return reportListenerList;
    }

    public Map<String, RequestListener> getRequestListenerMap() {
        return requestListenerMap;
    }

    private boolean isEmpty(Collection collection) {
        return (collection == null || collection.size() <= 0);
    }

    public static boolean isEmpty(Map map) {
        return (map == null || map.size() <= 0);
    }

}
