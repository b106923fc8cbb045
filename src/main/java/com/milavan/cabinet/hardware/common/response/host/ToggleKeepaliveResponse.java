/*
 * Reply to a keepalive toggle whose data string holds a single JSON boolean, kept separate from
 * the envelope's error code.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

public class ToggleKeepaliveResponse extends Response {
    private Boolean isSuccess;

    public ToggleKeepaliveResponse() {
    }

    public ToggleKeepaliveResponse(String message) {
        super(message);
        try {
            // Boxed Boolean that stays null if data is missing or cannot be parsed, so callers
            // must handle null before unboxing getSuccess().
            isSuccess = JSON.parseObject(responseResult.getData(), Boolean.class);
        } catch (Exception e) {
            HardwareLogUtils.e("ControlBoardSNResponse异常: " + e);
        }
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

}
