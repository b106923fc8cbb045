/*
 * Receives report events, each with a callback from IOTRPCServiceManager for sending back a reply.
 */
package com.milavan.iot.communication.report;

import com.milavan.iot.communication.IOTRPCServiceManager;
import com.milavan.iot.communication.entity.ReportEvent;

public interface ReportListener {
    /**
     * 接收通知监听
     * @param reportEvent
     * @param reportCallback
     */
    void onReport(ReportEvent reportEvent, IOTRPCServiceManager.Callback reportCallback);
}
