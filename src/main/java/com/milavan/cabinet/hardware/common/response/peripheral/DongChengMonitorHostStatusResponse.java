/*
 * Adapts a status payload to the MonitorHostStatusResponse contract. The constructor parses the
 * responseResult data into MainStatusData, and each getter maps one of its fields onto the common
 * meaning. The admin switch comes from managementSwitch, and humidity is scaled from whole percent
 * to tenths. Temperature passes through unchanged as tenths of a degree. Fan and heater status
 * return -1 whatever was parsed, as MainStatusData holds no fan or heater field.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

/**
 * des:环控器状态
 */
public class DongChengMonitorHostStatusResponse extends MonitorHostStatusResponse {

    private MainStatusData mainStatusData;

    public DongChengMonitorHostStatusResponse() {
    }

    public DongChengMonitorHostStatusResponse(String dataJson) {
        super(dataJson);

        // A parse failure is logged and leaves mainStatusData null, which the getters report as
        // -1, or as Integer.MAX_VALUE for temperature.
        try {
            mainStatusData = JSON.parseObject(responseResult.getData(), MainStatusData.class);
        } catch (Exception e) {
            HardwareLogUtils.e("DongChengMonitorHostStatusResponse 异常: " + e);
        }
    }

    @Override
    public int getAdminSwitch() {
        if (mainStatusData == null) {
            return -1;
        } else {
            return mainStatusData.managementSwitch;
        }
    }

    @Override
    public int getFanStatus() {
        return -1;
    }

    @Override
    public int getHumidity() {
        // A null status gives -1; otherwise a reading of 65 percent is returned as 650.
        if (mainStatusData == null) {
            return -1;
        } else {
            // workingHumidity is a whole percent; the contract is in units of 0.1%.
            return mainStatusData.workingHumidity * 10;
        }
    }

    @Override
    public int getHeaterStatus() {
        return -1;
    }

    @Override
    public int getTemperature() {
        // Integer.MAX_VALUE flags missing data. workingTemperature is already in 0.1-degree units,
        // so 253 means 25.3 degrees and needs no scaling.
        if (mainStatusData == null) {
            return Integer.MAX_VALUE;
        } else {
            return mainStatusData.workingTemperature;
        }
    }


    public MainStatusData getMainStatusData() {
        return mainStatusData;
    }

    public void setMainStatusData(MainStatusData mainStatusData) {
        this.mainStatusData = mainStatusData;
    }

    /**
     * Only managementSwitch, workingHumidity and workingTemperature feed the getters; the other
     * fields appear only in toString. Any field missing from the payload keeps its default of 0.
     */
    static class MainStatusData {


        @Override
        public String toString() {
            return "MainStatusData{" +
                    "managementSwitch=" + managementSwitch +
                    ", powerStatus=" + powerStatus +
                    ", shockStatus=" + shockStatus +
                    ", tamperStatus=" + tamperStatus +
                    ", workingHumidity=" + workingHumidity +
                    ", workingTemperature=" + workingTemperature +
                    ", workingTemperatureMax=" + workingTemperatureMax +
                    ", workingTemperatureMin=" + workingTemperatureMin +
                    '}';
        }

        //管理员开关
        public int managementSwitch;

        //市电状态
        public int powerStatus;

        //震动状态
        public int shockStatus;

        //防拆开关
        public int tamperStatus;

        //相对湿度百分比
        public int workingHumidity;

        //当前环境温度：单位 0.1摄氏度。精度：0.1摄氏度。
        public int workingTemperature;

        //最高工作温度
        public int workingTemperatureMax;

        //最低工作温度
        public int workingTemperatureMin;

    }


    @Override
    public String toString() {
        // Reads the error code and description straight from responseResult, alongside the parsed
        // status.
        return "DongChengMonitorHostStatusResponse{" +
                "errorCode=" + responseResult.getErrorCode() +
                ", errorDesc='" + responseResult.getErrorDesc() + '\'' +
                "mainStatusData=" + mainStatusData +
                '}';
    }
}
