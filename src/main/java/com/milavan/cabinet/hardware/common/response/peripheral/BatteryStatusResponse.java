/*
 * Abstract Response base for battery status. Each subclass defines how getBatteryLevel is derived
 * from its response.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.milavan.cabinet.hardware.common.response.Response;

/**
 * des:电池状态
 */
public abstract class BatteryStatusResponse extends Response{


    public BatteryStatusResponse() {

    }


    public BatteryStatusResponse(String response) {
        super(response);
    }

    //电池电量
    public abstract float getBatteryLevel();

}
