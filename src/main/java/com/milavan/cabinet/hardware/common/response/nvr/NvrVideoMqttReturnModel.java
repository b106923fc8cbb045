/*
 * Result of a video request, holding a code, a message and the list of returned video snippets.
 * The list can be replaced whole with setVideos or grown one item at a time with addVideo.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

import java.util.ArrayList;

public class NvrVideoMqttReturnModel {


    private String code;

    private String message;

    private ArrayList<NvrVideoMqttSnappitReturnModel> videos;

    public ArrayList<NvrVideoMqttSnappitReturnModel> getVideos() {
        return videos;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setVideos(ArrayList<NvrVideoMqttSnappitReturnModel> videos) {
        this.videos = videos;
    }

    public  void addVideo(NvrVideoMqttSnappitReturnModel videoMqttReturnModel){

        // Creates the list lazily, so addVideo works on a fresh instance whose list is still null.
        // A null argument is added as an element.
        if(videos==null){
            videos=new ArrayList<>();
        }
        videos.add(videoMqttReturnModel);

    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
