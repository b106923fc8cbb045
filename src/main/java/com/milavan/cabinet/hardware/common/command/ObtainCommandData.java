/*
 * Envelope pairing an action tag with an RpcCommand. CommandCall.obtainData fills it with
 * ACTION_HARDWARE and serializes the whole object as the request.
 */
package com.milavan.cabinet.hardware.common.command;

public class ObtainCommandData {
    public static final String ACTION_HARDWARE = "action_hardware";
    public static final String ACTION_HARDWARE_NORMAL = "action_hardware_normal";
    public static final String ACTION_HARDWARE_CALLBACK = "ACTION_HARDWARE_CALLBACK";
    public static final String ACTION_HARDWARE_BACK_REQUEST = "ACTION_HARDWARE_BACK_REQUEST";
    public String action;
    public RpcCommand data;

    public ObtainCommandData() {
    }
}
