/*
 * Builds the probe event for an RPC liveness check. Each call returns a new ReportEvent whose
 * action is DETECT_ACTION and whose actionCode is 1.
 */
package com.milavan.iot.communication.common.detect;

import com.milavan.iot.communication.entity.ReportEvent;

public class RPCDetect {

    // rpc探活action
    public static final String DETECT_ACTION = "CS_RPC_DETECT";
    public static final String DETECT_SUCCESS = "DETECT_SUCCESS";

    public static ReportEvent getReportEvent() {
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.action = DETECT_ACTION;
        reportEvent.actionCode = 1;
        return reportEvent;
    }
}
