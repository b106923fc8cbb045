// Own class missing from the first commit, written from its caller RefreshVehicleStatus: the
// cabinet part of the vehicle register check.
package com.aliyun.damo.adlab.nasa.b.bean;

/**
 * fastjson bean: the cabinet's UDID ("<model>-<serial>").
 */
public class CabinetBean {
    private String udid;

    public CabinetBean() {
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
