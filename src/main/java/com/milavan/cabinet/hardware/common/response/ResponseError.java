/*
 * Fixed table of error kinds, each pairing a numeric code with a Chinese message.
 * Response.isSuccess compares against these codes, and StringResponse copies the SUCCESS code and
 * message into replies.
 */
package com.milavan.cabinet.hardware.common.response;

/**
 * 定义错误类型，错误码以及错误信息
 */
public enum ResponseError {

    SUCCESS(0, "成功"),
    /**
     * SUCCESS is the only zero code, and Response.isSuccess treats every other value, including
     * this -1, as a failure.
     */
    ERROR_UNKNOWN(-1, "未知错误"),


    ERROR_ILLEGAL_ARGUMENT(1, "参数不正确"),
    ERROR_DRIVE_NOT_READY(2, "驱动没有准备好"),
    ERROR_OPEN_DOOR_TIMEOUT(3, "开门超时"),
    ERROR_QUERY_DOOR_STATUS_TIMEOUT(4, "查询箱门状态超时"),
    ERROR_DEVICE_NO_COMPOMNENT(5, "该柜机没有该设备"),
    ERROR_DEVICE_RPC_CONNECT_FAIL(6, "管理app服务连接失败"),
    ERROR_DRIVER_NOT_SUPPORT(7, "驱动不支持该请求");

    private int code;
    private String message;

    private ResponseError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
