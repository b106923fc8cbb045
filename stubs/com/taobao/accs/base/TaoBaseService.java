// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs.base): base of the app's ACCS business
// service; declares the channel callbacks. Not bindable: the push stand-in
// (com.taobao.agoo.StubPushLink) starts it with an intent whose extra "command" (data, bind,
// connected, disconnected) names the callback, with extras serviceId, userId, dataId, data,
// errorCode and errorDetail as the callback needs.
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent == null ? "" : String.valueOf(intent.getStringExtra("command"));
        try {
            switch (command) {
                case "data":
                    onData(intent.getStringExtra("serviceId"), intent.getStringExtra("userId"),
                            intent.getStringExtra("dataId"), intent.getByteArrayExtra("data"), new ExtraInfo());
                    break;
                case "bind":
                    onBind(intent.getStringExtra("serviceId"), intent.getIntExtra("errorCode", 0), new ExtraInfo());
                    break;
                case "connected":
                    onConnected(connectInfo(intent));
                    break;
                case "disconnected":
                    onDisconnected(connectInfo(intent));
                    break;
                default:
                    break;
            }
        } catch (IPCException e) {
            e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static ConnectInfo connectInfo(Intent intent) {
        ConnectInfo info = new ConnectInfo();
        info.errordetail = intent.getStringExtra("errorDetail");
        return info;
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
