// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs): app-level receiver bound with
// ACCSClient.bindApp; maps service ids to service classes and gets channel events.
package com.taobao.accs;

import com.taobao.aranger.exception.IPCException;

import java.util.Map;

public interface IAppReceiver {
    /** Class name of the service handling serviceId, or null. */
    String getService(String serviceId) throws IPCException;

    Map<String, String> getAllServices() throws IPCException;

    void onSendData(String dataId, int errorCode) throws IPCException;

    void onData(String userId, String dataId, byte[] data) throws IPCException;

    void onBindApp(int errorCode) throws IPCException;

    void onUnbindApp(int errorCode) throws IPCException;

    void onBindUser(String userId, int errorCode) throws IPCException;

    void onUnbindUser(int errorCode) throws IPCException;
}
