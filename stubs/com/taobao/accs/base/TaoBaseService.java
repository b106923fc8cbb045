// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs.base): base of the app's ACCS business
// service; declares the channel callbacks a push-server stand-in will call. Not bindable.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.aranger.exception.IPCException;

public abstract class TaoBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data,
            ExtraInfo extraInfo) throws IPCException;

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onSendData(String serviceId, String dataId, int errorCode,
            ExtraInfo extraInfo) throws IPCException;

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] data,
            ExtraInfo extraInfo) throws IPCException;

    public abstract void onConnected(ConnectInfo connectInfo);

    public abstract void onDisconnected(ConnectInfo connectInfo);

    /** State of the push connection. */
    public static class ConnectInfo {
        public String errordetail;
    }

    /** Extra data of a channel event (none in this stand-in). */
    public static class ExtraInfo {
    }
}
