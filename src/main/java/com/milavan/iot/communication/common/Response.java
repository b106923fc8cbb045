package com.milavan.iot.communication.common;

/**
 * Plain reply the service returns from its Binder calls, built by ResponseUtils.getResponseJson.
 * fastjson writes the public fields under their own names, so the key for isSuccess is
 * "isSuccess".
 */
public class Response {
    public String code;
    public String data;
    public String message;
    public boolean isSuccess;

    public Response() {
    }
}
