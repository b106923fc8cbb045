/*
 * Android bound service whose AIDL stub forwards each client call, tagged with the caller's
 * package name, to the IOTRPCServiceManager singleton. Report and request payloads arrive as JSON
 * strings and are parsed with fastjson before dispatch. Listener registrations hand the remote
 * listener objects to the manager unchanged. Every bind receives the same stub instance.
 */
package com.milavan.iot.communication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.communication.ICommunicationInterface;
import com.milavan.iot.communication.IOTNotifyListener;
import com.milavan.iot.communication.IOTRPCServiceManager;
import com.milavan.iot.communication.IOTRequestListener;
import com.milavan.iot.communication.ReportCallback;
import com.milavan.iot.communication.common.ResponseUtils;
import com.milavan.iot.communication.common.log.IOTLogUtils;
import com.milavan.iot.communication.entity.RPCRequest;
import com.milavan.iot.communication.entity.ReportEvent;

/**
 * iot通信服务 服务端
 */

public class IOTCommunicationService extends Service {
    private static final String TAG = "IOTCommunicationService";

    /**
     * Stub methods run on binder threads, so the manager may be entered from several threads at
     * once.
     */
    private ICommunicationInterface.Stub binder = new ICommunicationInterface.Stub() {
        @Override
        public String report(String packageName, String eventJson, ReportCallback reportCallback) throws RemoteException {
            // A success response goes back as soon as the manager has taken the event; any later
            // answer travels through reportCallback.
            ReportEvent reportEvent = JSON.parseObject(eventJson,ReportEvent.class);
            IOTRPCServiceManager.getInstance().onReport(packageName,reportEvent, reportCallback);
            return ResponseUtils.getResponseJson(true);
        }

        @Override
        public String request(String packageName, String rpcRequestJson) throws RemoteException {
            // Parsed against the raw RPCRequest class, so the data field holds whatever fastjson
            // builds for an untyped value. The manager's string is returned as is, unlike the
            // fixed success responses of the other methods.
            RPCRequest rpcRequest = JSON.parseObject(rpcRequestJson,RPCRequest.class);
            return IOTRPCServiceManager.getInstance().onRequest(packageName, rpcRequest);
        }

        @Override
        public String addNotifyListener(String packageName, IOTNotifyListener iotNotifyListener)
            throws RemoteException {
            IOTRPCServiceManager.getInstance().addNotifyListener(packageName, iotNotifyListener);
            return ResponseUtils.getResponseJson(true);
        }

        @Override
        public String addRequestListener(String packageName, String route,
                                         IOTRequestListener iotRequestListener) throws RemoteException {
            IOTRPCServiceManager.getInstance().addRequestListener(packageName, route, iotRequestListener);
            return ResponseUtils.getResponseJson(true);
        }

        @Override
        public String obtainData(String params) throws RemoteException {
            // Passes params straight to the manager; unlike the other calls, no package name is
            // supplied.
            return IOTRPCServiceManager.getInstance().obtainServerData(params);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        IOTLogUtils.i(TAG, "onBind");
        // The same binder is handed to every client that binds.
        return binder;
    }
}
