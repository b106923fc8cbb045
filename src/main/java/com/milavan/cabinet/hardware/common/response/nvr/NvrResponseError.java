/*
 * Enumerates result codes and messages for NVR self-check outcomes. Zero means success, positive
 * codes name specific faults, and negative codes mean not executed or bad parameters.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

public enum NvrResponseError {

    SUCCESS(0,"成功"),
    //自检失败
    INSPECT_ERROR(1, "自检失败"),
    //NVR自检错误
    INSPECT_NVR_ERROR(2, "NVR自检错误"),
    //NVR硬盘损坏
    INSPECT_NVR_HARD_DISK_ERROR(3, "NVR硬盘损坏"),
    //NVR摄像头损坏
    INSPECT_NVR_CAMERA_ERROR(4, "NVR摄像头损坏"),
    //NVR掉线,请确保网线插好
    INSPECT_NVR_LAN_OFFLINE(5, "NVR掉线,请确保网线插好"),
    //NVR JUNO不在线
    INSPECT_NVR_JUNO_OFFLINE(6, "NVR JUNO不在线"),
    //NVR账号密码错误
    INSPECT_NVR_LOGIN_FAIL_PASSWORD(7, "NVR账号密码错误"),

    INSPECT_CAMERA_ERROR_1(8, "1号摄像头故障"),

    INSPECT_CAMERA_ERROR_2(9, "2号摄像头故障"),
    //没有执行
    NOT_EXECUTED(-1, "没有执行"),
    //参数不正确
    INSPECTING_PARAMS_ERROR(-2, "参数不正确")
    ;


    private static final int ERROR = 0;


    //请求值
    private int code;
    //描述
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * The setters change the enum constant itself, so a new code or message is seen by every user
     * of that constant in the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    NvrResponseError(int code,String message) {
        this.code = code;
        this.message = message;

    }


}
