/*
 * Video request model pairing a channel and a device id with a list of snippet time models. The
 * public force flag has no accessors and is used directly.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

public class NvrVideoMqttModel {

    private String channel;

    /**
     * Each element describes one time snippet. The list is kept by reference and stays null until
     * set.
     */
    private ArrayList<NvrVideoSnippetMqttModel> timeInfos;

    private String dmcDeviceId;

    //如果盒子本地找到后还强制找的参数
    public Boolean force;


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ArrayList<NvrVideoSnippetMqttModel> getTimeInfos() {
        return timeInfos;
    }

    public void setTimeInfos(ArrayList<NvrVideoSnippetMqttModel> timeInfos) {
        this.timeInfos = timeInfos;
    }

    public String getDmcDeviceId() {
        return dmcDeviceId;
    }

    public void setDmcDeviceId(String dmcDeviceId) {
        this.dmcDeviceId = dmcDeviceId;
    }
}
