/*
 * Logs connection and data events from the push channel; responses, send results and unbinds are
 * ignored.
 */
package com.aliyun.damo.adlab.nasa.b;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.exception.IPCException;

public class PushService extends TaoBaseService {

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) throws IPCException {
        // The payload bytes are decoded with the platform default charset.
        LogUtil.logD("推送消息", "收到推送消息 : " + new String(data));
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException {
        LogUtil.logD("推送消息", "绑定成功");
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        LogUtil.logD("推送消息", "连接建立");
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        // errordetail from ConnectInfo is logged to explain why the connection dropped.
        LogUtil.logD("推送消息", "连接失败 : " + connectInfo.errordetail);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] data, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int code, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }
}
