/*
 * Bound Android service: creating it starts the ACUManager link, and its binder hands callers the
 * service so they can pass Tiny data to ACUManager.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;

public class AcuService extends Service {
    private final IBinder binder = new MyBinder();

    /**
     * getService returns this service instance so a client holding the binder can call
     * tinySendData directly.
     */
    public class MyBinder extends Binder {
        public AcuService getService() {
            return AcuService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ACUManager.getInstance().init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ACUManager.getInstance().stop();

    }

    public void tinySendData(JSONObject data) {
        ACUManager.getInstance().tinySendData(data);
    }

    public void cabinetSendData() {

    }
}
