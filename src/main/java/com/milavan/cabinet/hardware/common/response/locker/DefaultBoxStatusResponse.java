/*
 * Holds one box's status parsed from a reply's data object and serializes it back as errorCode,
 * errorMessage and data. BoxStatusResponseJsonTransferModel also builds this type when converting
 * batch entries, using the no-argument constructor and setters.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

public class DefaultBoxStatusResponse extends BoxStatusResponse {
    private BoxStatusData boxStatusData;

    public DefaultBoxStatusResponse() {
    }

    public DefaultBoxStatusResponse(String responseText){
        super(responseText);
        try {
            boxStatusData = JSON.parseObject(responseResult.getData(),BoxStatusData.class);
        }catch (Exception e){
            HardwareLogUtils.e("DefaultBoxStatusResponse 异常: "+e);
        }
    }

    @Override
    public String getBoxNo() {
        // Falls back to an empty box number, and below to UNKNOW door status, when no data was
        // parsed or set, instead of throwing.
        return boxStatusData==null? "" :boxStatusData.boxNo;
    }

    @Override
    public int getDoorStatus() {
        return boxStatusData==null? UNKNOW :boxStatusData.doorStatus;
    }

    public BoxStatusData getBoxStatusData() {
        return boxStatusData;
    }

    public void setBoxStatusData(BoxStatusData boxStatusData) {
        this.boxStatusData = boxStatusData;
    }

    @Override
    public String toJsonString() {
        // The private model fixes the output keys. A null boxStatusData passes through as the data
        // value unchanged.
        JsonTransferModel jsonTransferModel = new JsonTransferModel();
        jsonTransferModel.errorCode = getCode();
        jsonTransferModel.errorMessage = getMessage();
        jsonTransferModel.data = boxStatusData;
        return JSON.toJSONString(jsonTransferModel);
    }

    private class JsonTransferModel{
        public int errorCode; //状态码
        public String errorMessage;//异常信息
        public BoxStatusData data;
    }
}
