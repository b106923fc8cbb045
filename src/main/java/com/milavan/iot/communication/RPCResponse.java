/*
 * Holds the result of an RPC request, with a code, a message, a success flag and a generic
 * payload, and converts it to and from fastjson text for transfer between processes. The static
 * factories fill in the fields for error or success results.
 */
package com.milavan.iot.communication;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.communication.common.log.IOTLogUtils;

import java.io.Serializable;

public class RPCResponse<T> implements Serializable {
    private static final String TAG = "RPCResponse";
    public String code;
    public String message;
    public boolean isSuccess;
    public T data;

    public RPCResponse(){}

    public RPCResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public RPCResponse(T data) {
        this.data = data;
    }


    /**
     * Returns null for null or empty text and, after logging, for text that fastjson cannot parse;
     * parsing against the raw class leaves data bound to no particular type.
     */
    public static RPCResponse get(String value) {
        RPCResponse response = null;
        if(TextUtils.isEmpty(value)) {
            return response;
        }
        try {
            response = JSON.parseObject(value,RPCResponse.class);
        } catch (Exception e) {
            IOTLogUtils.e(TAG,"parse RPCResponse error=" + e.getMessage());
        }
        return response;
    }

    public static RPCResponse errorResponse(String code,String msg) {
        RPCResponse response = new RPCResponse();
        response.code = code;
        response.message = msg;
        response.isSuccess = false;
        return response;
    }

    /**
     * Sets the same fields as errorResponse but returns JSON, the form onRequest sends back across
     * the binder.
     */
    public static String errorResponseString(String code, String msg) {
        RPCResponse response = new RPCResponse();
        response.code = code;
        response.message = msg;
        response.isSuccess = false;
        return JSON.toJSONString(response);
    }

    /**
     * Sets only data and isSuccess to true; code and message stay null.
     */
    public static <T> RPCResponse successResponse(T data) {
        RPCResponse response = new RPCResponse();
        response.data = data;
        response.isSuccess = true;
        return response;
    }

    @Override
    public String toString() {
        return "RPCResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", data=" + data +
                '}';
    }
}
