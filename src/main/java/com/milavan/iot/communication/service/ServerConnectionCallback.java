/*
 * Callback pair telling when a named host service connects or disconnects.
 */
package com.milavan.iot.communication.service;

/**
 *
 * 服务连接回调接口
 */
public interface ServerConnectionCallback {

    void onServiceConnected(String host);

    void onServiceDisconnected(String host);
}
