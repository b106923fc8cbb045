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
