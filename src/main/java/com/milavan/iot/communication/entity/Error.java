package com.milavan.iot.communication.entity;

/**
 * Failure handed to IOTRPCServiceManager callbacks: a code from ErrorConstants (or the remote
 * side's own code) and its message. Not java.lang.Error; it is never thrown.
 */
public class Error {
    public String code;
    public String msg;

    public Error(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{" +
            "code='" + code + '\'' +
            ", msg='" + msg + '\'' +
            '}';
    }
}
