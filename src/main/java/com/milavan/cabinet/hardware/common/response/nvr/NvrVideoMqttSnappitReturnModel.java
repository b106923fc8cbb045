package com.milavan.cabinet.hardware.common.response.nvr;

/**
 * One video found for a requested snippet: the channel and time span it covers and where the file
 * can be fetched.
 */
public class NvrVideoMqttSnappitReturnModel {

    private String channel;

    private long startTime;

    private long endTime;

    private String path;

    public NvrVideoMqttSnappitReturnModel() {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
