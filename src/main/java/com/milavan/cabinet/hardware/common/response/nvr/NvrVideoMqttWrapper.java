/*
 * Groups a list of video request models under a single request id string, each exposed through a
 * plain getter and setter.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

public class NvrVideoMqttWrapper {


    private String requestId;
    private ArrayList<NvrVideoMqttModel> videos;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public ArrayList<NvrVideoMqttModel> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<NvrVideoMqttModel> videos) {
        this.videos = videos;
    }

}
