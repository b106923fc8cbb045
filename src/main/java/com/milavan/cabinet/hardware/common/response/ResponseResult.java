package com.milavan.cabinet.hardware.common.response;

import com.alibaba.fastjson.JSON;

/**
 * Reply envelope from the manager app: errorCode, errorMessage, data (the per-command payload,
 * kept as text) and, from some vendors, errorDesc.
 */
public class ResponseResult {
    /**
     * Starts as ERROR_UNKNOWN, so a reply that never came (timeout, no manager app, unreadable
     * text) does not read as SUCCESS; only a reply carrying errorCode, or setErrorCode, changes it.
     */
    private int errorCode = ResponseError.ERROR_UNKNOWN.getCode();
    private String errorMessage;
    private String data;
    private String errorDesc;

    public ResponseResult() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    /**
     * Writes the same keys the constructor of Response reads; null fields are left out.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
            "errorCode=" + errorCode +
            ", errorMessage='" + errorMessage + '\'' +
            ", errorDesc='" + errorDesc + '\'' +
            ", data=" + data +
            '}';
    }
}
