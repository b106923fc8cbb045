/*
 * Asset code reply variant whose envelope also carries an error description. It parses the data
 * array the same way as the default reply and exposes the description only through toString.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

import java.util.List;

/**
 * 资产码对象，具备自己的错误码和错误描述
 */

public class DongChengAssertsCodeResponse extends AssetsCodeResponse {

    private List<AssetsCode> assetsCodeList;

    public DongChengAssertsCodeResponse() {
    }

    public DongChengAssertsCodeResponse(String jsonString) {
        super(jsonString);
        try {
            // Parse errors are logged and leave assetsCodeList null.
            assetsCodeList = JSON.parseArray(responseResult.getData(), AssetsCode.class);
        } catch (Exception e) {
            HardwareLogUtils.e("DongChengAssertsCodeResponse异常: " + e);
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
     * Shows errorDesc rather than errorMessage, so the description read from the reply appears in
     * logs.
     */
    @Override
    public String toString() {
        return "DongChengAssertsCodeResponse{" +
                "errorCode=" + responseResult.getErrorCode() +
                ", errorDesc='" + responseResult.getErrorDesc() + '\'' +
                "assetsCodeList=" + assetsCodeList +
                '}';
    }
}
