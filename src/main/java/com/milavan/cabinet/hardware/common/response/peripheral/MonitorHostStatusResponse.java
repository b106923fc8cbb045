/*
 * Abstract Response base defining a common status view of an environment controller. Subclasses
 * map their payloads onto these getters and return -1, or Integer.MAX_VALUE for temperature, when
 * no data parsed.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.milavan.cabinet.hardware.common.response.Response;

/**
 * des:环控器状态
 */
public abstract class MonitorHostStatusResponse extends Response{


    public MonitorHostStatusResponse() {

    }

    public MonitorHostStatusResponse(String dataJson) {
        super(dataJson);
    }

    //管理员开关，0关，1开
    public abstract int getAdminSwitch();

    //风扇状态，0关，1开
    public abstract int getFanStatus();


    //相对湿度，单位：0.1%
    public abstract int getHumidity();

    //加热状态，0关，1开
    public abstract int getHeaterStatus();

    //柜内温度，单位：0.1℃
    public abstract int getTemperature();

}
