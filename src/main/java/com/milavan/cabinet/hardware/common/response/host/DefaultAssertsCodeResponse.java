/*
 * Default asset code reply that parses the data string as a JSON array of AssetsCode. When
 * serialized, it writes that list as a real array instead of the base class's raw data string.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.List;

/**
 * 默认的资产码返回对象
 */

public class DefaultAssertsCodeResponse extends AssetsCodeResponse {

    private List<AssetsCode> assetsCodeList;

    public DefaultAssertsCodeResponse() {
    }

    public DefaultAssertsCodeResponse(String jsonString) {
        super(jsonString);
        try {
            // Logs the error and leaves the list null if data is missing or is not an array.
            assetsCodeList = JSON.parseArray(responseResult.getData(), AssetsCode.class);
        } catch (Exception e) {
            HardwareLogUtils.e("DefaultAssertsCodeResponse异常: " + e);
        }
    }

    @Override
    public List<AssetsCode> getAssetsCodeList() {
        return assetsCodeList;
    }

    public void setAssetsCodeList(List<AssetsCode> assetsCodeList) {
        this.assetsCodeList = assetsCodeList;
    }

    /**
     * Builds a separate object so that data is emitted as a nested JSON array, because the base
     * version would serialize responseResult, whose data is a string.
     */
    @Override
    public String toJsonString() {
        Temp temp = new Temp();
        temp.errorCode = getCode();
        temp.errorMessage = getMessage();
        temp.data = assetsCodeList;
        return JSON.toJSONString(temp);
    }

    /**
     * The public field names errorCode, errorMessage and data become the keys of the output JSON.
     */
    private class Temp{
        public int errorCode;
        public String errorMessage;
        public List<AssetsCode> data;
    }
}
