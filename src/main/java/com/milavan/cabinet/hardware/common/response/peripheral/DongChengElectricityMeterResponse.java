/*
 * Electricity meter response whose data carries the meter reading as text under Reading. The
 * constructor parses the responseResult data with fastjson, and getTotalConsumption converts that
 * text to a float on each call.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

/**
 * des:冬城电表
 */
public class DongChengElectricityMeterResponse extends ElectricityMeterResponse {


    private ElectricityMeterData data;


    public DongChengElectricityMeterResponse() {

    }

    public DongChengElectricityMeterResponse(String dataJson) {
        super(dataJson);

        // A parse error is logged and leaves data null.
        try {
            data = JSON.parseObject(responseResult.getData(), ElectricityMeterData.class);
        } catch (Exception e) {
            HardwareLogUtils.e("DongChengElectricityMeterResponse 异常: " + e);
        }
    }

    @Override
    public float getTotalConsumption() {
        // -1 covers both a missing data object and a payload without Reading.
        if (data == null || data.Reading == null) {
            return -1;
        } else {
            // Reading arrives as text. "123.45" gives 123.45f; empty or non-numeric text gives -1.
            try {
                return Float.parseFloat(data.Reading);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public ElectricityMeterData getData() {
        return data;
    }

    public void setData(ElectricityMeterData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DongChengElectricityMeterResponse{" +
                "errorCode=" + responseResult.getErrorCode() +
                ", errorDesc='" + responseResult.getErrorDesc() + '\'' +
                "data=" + data +
                '}';
    }

    public static class ElectricityMeterData {


        /**
         * Kept as text; it is converted to a number only inside getTotalConsumption, so each call
         * parses it again.
         */
        public String Reading;

        @Override
        public String toString() {
            return "ElectricityMeterData{" +
                    "Reading='" + Reading + '\'' +
                    '}';
        }
    }
}
