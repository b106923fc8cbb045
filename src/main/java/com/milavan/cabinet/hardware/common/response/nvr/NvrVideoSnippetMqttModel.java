package com.milavan.cabinet.hardware.common.response.nvr;

/**
 * One stretch of video asked for on a channel, from startTime to endTime (ms since the epoch, as
 * NvrPictureMqttModel's time points).
 */
public class NvrVideoSnippetMqttModel {

    private long startTime;

    private long endTime;

    public NvrVideoSnippetMqttModel() {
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
}
