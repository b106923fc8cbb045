package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

/**
 * Reply to NvrPictureMqttWrapper, shaped like NvrVideoMqttReturnModel: a text code, a message and
 * the pictures found, one NvrFindPictureResult per request. All stay null until a reply sets them.
 */
public class NvrPictureMqttReturnWrapper {

    private String code;

    private String message;

    private ArrayList<NvrFindPictureResult> pictures;

    public NvrPictureMqttReturnWrapper() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<NvrFindPictureResult> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<NvrFindPictureResult> pictures) {
        this.pictures = pictures;
    }
}
