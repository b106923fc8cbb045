/*
 * Parses an environment controller status response. The Response super constructor fills
 * responseResult, fastjson maps its data onto MainStatusData, and each getter reads one field from
 * that object. When nothing parsed, the switch, fan, heater and humidity getters return -1.
 * Temperature instead returns Integer.MAX_VALUE, so the missing case cannot be mistaken for a real
 * reading of -0.1 degrees.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

/**
 * des:环控器状态
 */
public class DefaultMonitorHostStatusResponse extends MonitorHostStatusResponse {

    private MainStatusData mainStatusData;

    public DefaultMonitorHostStatusResponse() {
    }

    public DefaultMonitorHostStatusResponse(String dataJson) {
        super(dataJson);

        // Exceptions are logged rather than thrown, leaving mainStatusData null when the data is
        // malformed.
        try {
            mainStatusData = JSON.parseObject(responseResult.getData(), MainStatusData.class);

        } catch (Exception e) {
            HardwareLogUtils.e("DefaultMonitorHostStatusResponse 异常: " + e);
        }

    }

    @Override
    public int getAdminSwitch() {
        if (mainStatusData == null) {
            return -1;
        } else {
            return mainStatusData.adminSwitch;
        }
    }

    @Override
    public int getFanStatus() {
        if (mainStatusData == null) {
            return -1;
        } else {
            return mainStatusData.fanStatus;
        }
    }

    @Override
    public int getHumidity() {
        // Passes the raw value through unchanged; for example, 655 means 65.5% relative humidity
        // in 0.1% units.
        if (mainStatusData == null) {
            return -1;
        } else {
            return mainStatusData.humidity;
        }
    }

    @Override
    public int getHeaterStatus() {
        if (mainStatusData == null) {
            return -1;
        } else {
            return mainStatusData.heaterStatus;
        }
    }

    @Override
    public int getTemperature() {
        if (mainStatusData == null) {
            return Integer.MAX_VALUE;
        } else {
            return mainStatusData.temperature ;
        }
    }


    public MainStatusData getMainStatusData() {
        return mainStatusData;
    }

    public void setMainStatusData(MainStatusData mainStatusData) {
        this.mainStatusData = mainStatusData;
    }

    /**
     * Public fields are filled from matching keys in the response data. Any key missing from the
     * payload leaves its int field at 0, which reads as off for the switch fields.
     */
    public  static class  MainStatusData{

        @Override
        public String toString() {
            return "MainStatusData{" +
                    "adminSwitch=" + adminSwitch +
                    ", fanStatus=" + fanStatus +
                    ", heaterStatus=" + heaterStatus +
                    ", humidity=" + humidity +
                    ", temperature=" + temperature +
                    '}';
        }

        //管理员开关，0关，1开
        public int adminSwitch;

        //风扇状态，0关，1开
        public int fanStatus;

        //加热状态，0关，1开
        public int heaterStatus;

        //相对湿度，单位：0.1%
        public int humidity;

        //柜内温度
        public int temperature;

    }

    @Override
    public String toJsonString() {
        // Puts errorCode, errorMessage and the parsed status under data, the same shape
        // DefaultElectricityMeterResponse produces.
        Temp temp=new Temp();

        temp.errorCode=getCode();
        temp.errorMessage=getMessage();

        temp.data=mainStatusData;

        return JSON.toJSONString(temp);
    }


    /**
     * Temp only shapes the JSON output and plays no part in parsing.
     */
    private  class Temp{
        public int errorCode;

        public String errorMessage;

        public MainStatusData data;

    }


}
