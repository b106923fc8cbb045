/*
 * Holds a monitor identifier and a time point for a timed capture request.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

/**
 * des:根据时间截图
 */
public  class NvrCapturePhotoMqttWrapper{

    public String monitor;
    public long timePoint;

}
