/*
 * Abstract Response base for electricity meters. Each subclass parses its own payload, and both
 * the default and DongCheng subclasses return -1 from getTotalConsumption when there is no usable
 * data.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.milavan.cabinet.hardware.common.response.Response;

/**
 * des:电表
 *
 */

public abstract class ElectricityMeterResponse extends Response{

    public ElectricityMeterResponse() {

    }

    public ElectricityMeterResponse(String response) {
        super(response);
    }


    //电表总消耗
    public abstract float getTotalConsumption();



}
