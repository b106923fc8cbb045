/*
 * Reads total consumption from a response string. The Response super constructor fills
 * responseResult, and its data is parsed with fastjson into ElectricityMeterData. toJsonString
 * then rebuilds a JSON object from the error code, the message and that data.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

public class DefaultElectricityMeterResponse extends ElectricityMeterResponse {



    private ElectricityMeterData data;


    public DefaultElectricityMeterResponse() {

    }

    public DefaultElectricityMeterResponse(String dataJson){
        super(dataJson);

        // A parse failure is logged, not thrown, and leaves data null, which getTotalConsumption
        // reports as -1.
        try {
            data = JSON.parseObject(responseResult.getData(),ElectricityMeterData.class);
        } catch (Exception e) {
           HardwareLogUtils.e("DefaultElectricityMeterResponse 异常: "+e);
        }
    }

    @Override
    public float getTotalConsumption() {
        if (data == null){
            return -1;
        } else {
            return data.totalConsumption;
        }
    }

    public ElectricityMeterData getData() {
        return data;
    }

    public void setData(ElectricityMeterData data) {
        this.data = data;
    }

    @Override
    public String toJsonString() {

        // Temp sets the output keys to errorCode, errorMessage and data, filled from getCode,
        // getMessage and the parsed object.
        Temp temp=new Temp();
        temp.errorCode=getCode();
        temp.errorMessage=getMessage();
        temp.data=data;

        return JSON.toJSONString(temp);
    }

    private class Temp {
        public int errorCode;

        public String errorMessage;

        public ElectricityMeterData data;
    }

    public static class ElectricityMeterData {

        /**
         * Stays 0 when the payload lacks totalConsumption, unlike the -1 returned when nothing
         * parsed at all.
         */
        public float totalConsumption;

        @Override
        public String toString() {
            return "ElectricityMeterData{" +
                    "totalConsumption=" + totalConsumption +
                    '}';
        }
    }
}
