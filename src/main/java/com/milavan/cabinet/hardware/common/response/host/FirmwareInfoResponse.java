/*
 * Reply describing the controller firmware. After the base constructor decodes the envelope, the
 * data string is parsed into a FirmwareInfo with version, model, manufacturer and an OTA support
 * flag. The no-argument constructor leaves firmwareInfo null until setFirmwareInfo is called.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

public class FirmwareInfoResponse extends Response {
    /**
     * Public and also reached through the getter, so both refer to the same object.
     */
    public FirmwareInfo firmwareInfo;

    public FirmwareInfoResponse() {

    }

    public FirmwareInfoResponse(String message) {
        super(message);
        try {
            // If data is absent or malformed, the error is logged and firmwareInfo stays null, so
            // callers should check it before reading fields.
            firmwareInfo = JSON.parseObject(responseResult.getData(), FirmwareInfo.class);
        } catch (Exception e) {
            HardwareLogUtils.e("ControlBoardSNResponse异常: " + e);
        }
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public void setFirmwareInfo(FirmwareInfo firmwareInfo) {
        this.firmwareInfo = firmwareInfo;
    }

    /**
     * Fastjson fills these fields from the keys version, supportOTA, model and manufacture.
     */
    public static class FirmwareInfo {
        public String version;
        /**
         * Defaults to false when the key is missing, which reads the same as an explicit lack of
         * OTA support.
         */
        public boolean supportOTA;
        public String model;
        public String manufacture;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isSupportOTA() {
            return supportOTA;
        }

        public void setSupportOTA(boolean supportOTA) {
            this.supportOTA = supportOTA;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getManufacture() {
            return manufacture;
        }

        public void setManufacture(String manufacture) {
            this.manufacture = manufacture;
        }

        @Override
        public String toString() {
            return "FirmwareInfo{" +
                    "version='" + version + '\'' +
                    ", supportOTA=" + supportOTA +
                    ", model='" + model + '\'' +
                    ", manufacture='" + manufacture + '\'' +
                    '}';
        }
    }

}
