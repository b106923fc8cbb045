package com.milavan.cabinet.hardware.common.response.host;

/**
 * errCode is a String here, unlike the int codes of Response.
 */
public interface OTAListener {
    void onStart();

    /**
     * @param process 升级进度
     */
    void onProcess(int process);

    /**
     * @param success 是否升级成功
     * @param errCode 错误码
     * @param errInfo 错误详情
     */
    void onResult(boolean success, String errCode, String errInfo);
}
