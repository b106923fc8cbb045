package com.milavan.iot.communication.entity;

/**
 * One event between this app and the manager app. It crosses the Binder as fastjson text, so the
 * public field names are the wire keys: action, actionCode (the request id replies are matched
 * by) and data (the payload, itself usually JSON text).
 */
public class ReportEvent {
    public String action;
    public int actionCode;
    public String data;

    public ReportEvent() {
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReportEvent{" +
            "action='" + action + '\'' +
            ", actionCode=" + actionCode +
            ", data=" + data +
            '}';
    }
}
