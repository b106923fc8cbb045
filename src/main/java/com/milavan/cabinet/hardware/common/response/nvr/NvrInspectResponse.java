package com.milavan.cabinet.hardware.common.response.nvr;

/**
 * Result of an NVR self-check; errorCode is an NvrResponseError code. It starts as NOT_EXECUTED,
 * so a response no reply has filled in never reads as SUCCESS.
 */
public class NvrInspectResponse {

    private int errorCode = NvrResponseError.NOT_EXECUTED.getCode();

    private String message;

    public NvrInspectResponse() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
