package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

/**
 * Asks the manager app to self-check an NVR (dmcDeviceId, as in the other NVR models) and the
 * camera channels listed; it is sent whole as the command parameter.
 */
public class NvrInspectRequest {

    private String dmcDeviceId;

    private ArrayList<String> channels;

    public NvrInspectRequest() {
    }

    public String getDmcDeviceId() {
        return dmcDeviceId;
    }

    public void setDmcDeviceId(String dmcDeviceId) {
        this.dmcDeviceId = dmcDeviceId;
    }

    public ArrayList<String> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }
}
