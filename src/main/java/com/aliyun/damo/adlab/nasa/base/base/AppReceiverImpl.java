package com.aliyun.damo.adlab.nasa.base.base;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.taobao.accs.IAppReceiver;
import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;
import java.util.Map;

public class AppReceiverImpl implements IAppReceiver {
    /**
     * Maps service names to class names; currently holds a single entry.
     */
    private static final HashMap<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("businessService", "com.aliyun.damo.adlab.nasa.b.PushService");
    }

    @Override
    public String getService(String s) throws IPCException {
        // An unknown name gives null.
        return serviceMap.get(s);
    }

    @Override
    public Map<String, String> getAllServices() throws IPCException {
        // Returns this same static map, so any change a caller makes affects later lookups.
        return serviceMap;
    }

    @Override
    public void onSendData(String s, int i) throws IPCException {
    }

    @Override
    public void onData(String s, String s1, byte[] bytes) throws IPCException {
        // The payload bytes are decoded with the platform's default charset.
        LogUtil.logD("推送消息", "onData : " + s + " " + s1 + " " + new String(bytes));
    }

    @Override
    public void onBindApp(int i) throws IPCException {
        LogUtil.logD("推送消息", "onBindApp : " + i);
    }

    @Override
    public void onUnbindApp(int i) throws IPCException {

    }

    @Override
    public void onBindUser(String s, int i) throws IPCException {
        LogUtil.logD("推送消息", "onBindUser : " + i);
    }

    @Override
    public void onUnbindUser(int i) throws IPCException {

    }
}
