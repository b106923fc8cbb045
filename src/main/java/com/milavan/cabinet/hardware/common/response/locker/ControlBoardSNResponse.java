/*
 * Wraps a control board serial number reply, parsing the data object into ControlBoardSNData with
 * fastjson.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

public class ControlBoardSNResponse extends Response {
    /**
     * Left null after the no-argument constructor or when parsing throws, because the constructor
     * only logs the exception. Callers should check it before reading snCode.
     */
    private ControlBoardSNData controlBoardSNData;

    public ControlBoardSNResponse() {
    }

    public ControlBoardSNResponse(String responseString) {
        super(responseString);
        try {
            controlBoardSNData = JSON.parseObject(responseResult.getData(), ControlBoardSNData.class);
        }catch (Exception e){
            HardwareLogUtils.e("ControlBoardSNResponse异常: "+e);
        }
    }

    public ControlBoardSNData getControlBoardSNData() {
        return controlBoardSNData;
    }

    public void setControlBoardSNData(ControlBoardSNData controlBoardSNData) {
        this.controlBoardSNData = controlBoardSNData;
    }


}
