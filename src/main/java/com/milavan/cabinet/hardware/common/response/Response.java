/*
 * Base wrapper around a ResponseResult holding an error code, a message and a data string.
 * Subclasses call the string constructor, then parse responseResult.getData() into their own typed
 * fields. Both constructors leave responseResult non-null.
 */
package com.milavan.cabinet.hardware.common.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Response {

    protected ResponseResult responseResult;


    public Response() {
        responseResult = new ResponseResult();
    }

    /**
     * Parse failures are printed and swallowed, so malformed input yields a default ResponseResult
     * instead of an exception.
     */
    public Response(String message) {
        try {
            responseResult = JSON.parseObject(message, ResponseResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a thrown parse error and a parse that returns null, so later getters can use
        // responseResult without a null check.
        if (responseResult == null) {
            responseResult = new ResponseResult();
        }
    }

    public String toJsonString() {
        return JSONObject.toJSONString(responseResult);
    }

    @Override
    public String toString() {
        return responseResult.toString();
    }

    public ResponseResult getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(ResponseResult responseResult) {
        this.responseResult = responseResult;
    }

    /**
     * Compares against ResponseError.SUCCESS, so a reply with code 0 is a success and any other
     * code, including -1, is a failure.
     */
    public boolean isSuccess() {
        return getCode() == ResponseError.SUCCESS.getCode();
    }

    public int getCode() {
        return responseResult.getErrorCode();
    }

    public void setCode(int code) {
        responseResult.setErrorCode(code);
    }

    /**
     * Returns an empty string instead of null, so callers can use the message without a null
     * check.
     */
    public String getMessage() {
        String msg = responseResult.getErrorMessage();
        if (msg == null) {
            msg = "";
        }
        return msg;
    }

    public void setMessage(String message) {
        responseResult.setErrorMessage(message);
    }
}
