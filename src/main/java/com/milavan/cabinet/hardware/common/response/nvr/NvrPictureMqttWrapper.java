package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

/**
 * Carries several picture requests under one requestId, as NvrVideoMqttWrapper does for videos.
 * The list stays null until setPictures is called.
 */
public class NvrPictureMqttWrapper {

    private String requestId;
    private ArrayList<NvrPictureMqttModel> pictures;

    public NvrPictureMqttWrapper() {
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public ArrayList<NvrPictureMqttModel> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<NvrPictureMqttModel> pictures) {
        this.pictures = pictures;
    }
}
