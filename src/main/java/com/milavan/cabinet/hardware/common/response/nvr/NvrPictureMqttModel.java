/*
 * Request model naming a channel, a list of time points and a device id for a picture lookup. Only
 * these three have getters and setters; the force flag is a public field read and written
 * directly.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

/**
 * des:用于 客户端和 nvr 通信,获取图片
 */

public class NvrPictureMqttModel {


    private String channel;

    /**
     * Each entry is a long time value. The list is stored by reference and stays null until set.
     */
    private ArrayList<Long> timePoints;


    private String dmcDeviceId;
    //如果盒子本地找到后还强制找的参数
    public Boolean force;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ArrayList<Long> getTimePoints() {
        return timePoints;
    }

    public void setTimePoints(ArrayList<Long> timePoints) {
        this.timePoints = timePoints;
    }

    public String getDmcDeviceId() {
        return dmcDeviceId;
    }

    public void setDmcDeviceId(String dmcDeviceId) {
        this.dmcDeviceId = dmcDeviceId;
    }
}
