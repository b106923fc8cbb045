/*
 * Push-channel receiver for the ACCS library. It maps the one known service id to a push service
 * class name, logs incoming data and bind results, and ignores send, unbind-app and unbind-user
 * callbacks.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.taobao.accs.IAppReceiver;
import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;
import java.util.Map;

public class AppReceiverImpl implements IAppReceiver {
    /**
     * Filled once in the static block and shared by every instance.
     */
    private static final HashMap<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("businessService", "com.aliyun.damo.adlab.nasa.b.PushService");
    }

    @Override
    public String getService(String serviceId) throws IPCException {
        // Unknown service ids return null.
        return serviceMap.get(serviceId);
    }

    @Override
    public Map<String, String> getAllServices() throws IPCException {
        // Returns the static map itself rather than a copy, so changes made by a caller alter
        // later getService lookups.
        return serviceMap;
    }

    @Override
    public void onSendData(String dataId, int errorCode) throws IPCException {
    }

    @Override
    public void onData(String userId, String dataId, byte[] data) throws IPCException {
        // The payload is decoded with the platform default charset. A null data array would throw
        // here.
        LogUtil.logD("推送消息", "onData : " + userId + " " + dataId + " " + new String(data));
    }

    @Override
    public void onBindApp(int errorCode) throws IPCException {
        LogUtil.logD("推送消息", "onBindApp : " + errorCode);
    }

    @Override
    public void onUnbindApp(int errorCode) throws IPCException {

    }

    @Override
    public void onBindUser(String userId, int errorCode) throws IPCException {
        LogUtil.logD("推送消息", "onBindUser : " + errorCode);
    }

    @Override
    public void onUnbindUser(int errorCode) throws IPCException {

    }
}
