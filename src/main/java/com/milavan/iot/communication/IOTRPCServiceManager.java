/*
 * Acts as a process-wide hub for string-based RPC between this app and a server app over Android
 * binder, and also as the in-process dispatcher on the server side. init stores the context,
 * creates the listener collections and binds IOTRPCClientService to the server package, and the
 * other calls assume it has run. requestData and reportData are handled locally through onRequest
 * and onReport when this app's own package equals the server package, and otherwise go through the
 * client service. Listeners are wrapped in binder stubs that exchange fastjson text, the two
 * wrapCallback overloads convert between Callback and ReportCallback, and startRPCDetect sends a
 * repeating health report on ScheduleManager.
 */
package com.milavan.iot.communication;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.communication.common.detect.RPCDetect;
import com.milavan.iot.communication.common.detect.ScheduleManager;
import com.milavan.iot.communication.common.log.IOTLogUtils;
import com.milavan.iot.communication.common.util.StatisticUtil;
import com.milavan.iot.communication.entity.Error;
import com.milavan.iot.communication.entity.RPCRequest;
import com.milavan.iot.communication.entity.ReportEvent;
import com.milavan.iot.communication.report.ObtainDataListener;
import com.milavan.iot.communication.report.ReportListener;
import com.milavan.iot.communication.report.RequestListener;
import com.milavan.iot.communication.service.IOTRPCClientService;
import com.milavan.iot.communication.service.RPCPersistentManager;
import com.milavan.iot.communication.service.ServerConnectionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IOTRPCServiceManager {
    private static final String TAG = "IOTRPCServiceManager";
    private static IOTRPCServiceManager INSTANCE;
    /**
     * Binder client created in bindService; it stays null until init, so isConnected, requestData,
     * reportData and obtainData all need init to have run first.
     */
    private IOTRPCClientService mClientService;
    private ObtainDataListener mObtainDataListener;
    private List<ReportListener> reportListenerList;
    /**
     * Both notify lists are filled by addNotifyListener, split by whether the registering
     * connection name equals serverPackageName; they are null until init.
     */
    private List<IOTNotifyListener> clientNotifyListenerList;
    private List<IOTNotifyListener> serverNotifyListenerList;
    /**
     * Request listeners keyed by action name; a later put with the same action replaces the
     * earlier listener.
     */
    private HashMap<String, IOTRequestListener> clientRequestListenerMap;
    private HashMap<String, IOTRequestListener> serverRequestListenerMap;
    private Map<String,ObtainDataListener> obtainDataListenerMap;
    private Context context;
    /**
     * Empty when init(Context) is used, but bindService replaces an empty or null value with a
     * fixed default, so after init it is never empty.
     */
    private String serverPackageName;
    private ServerConnectionCallback serverConnectionCallback;
    private RPCDetectListener rpcDetectListener;

    /**
     * Milliseconds between health reports: 2 * 60 * 1000 = 120000 ms. It is read each time
     * startRPCDetect posts, so a setter call takes effect at the next scheduling.
     */
    public long detectIntervalTime = 2 * 60 * 1000;
    /**
     * Milliseconds after posting at which the timeout check runs: 60 * 1000 = 60000 ms.
     */
    public long detectTimeoutIntervalTime = 60 * 1000;
    /**
     * Set just before a health report is sent and cleared by either of its callbacks; the timeout
     * task reads it.
     */
    private boolean isDetecting = false;

    public static IOTRPCServiceManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new IOTRPCServiceManager();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        init(context, "");
    }

    /**
     * Replaces every listener collection with a new empty one, so a second call drops all earlier
     * registrations; context must be non-null because later calls take the package name from it.
     */
    public void init(Context context, String serverPackageName) {
        this.context = context;
        this.reportListenerList = new ArrayList();

        this.clientNotifyListenerList = new ArrayList();
        this.serverNotifyListenerList = new ArrayList();

        this.clientRequestListenerMap = new HashMap();
        this.serverRequestListenerMap = new HashMap();

        this.obtainDataListenerMap = new HashMap();

        this.serverPackageName = serverPackageName;

        ScheduleManager.getInstance().init(context);
        bindService();
    }

    /**
     * 设置RPC健康检测的间隔时间
     * @param detectIntervalTime
     */
    public void setDetectIntervalTime(long detectIntervalTime) {
        this.detectIntervalTime = detectIntervalTime;
    }

    /**
     * 设置RPC健康检测的超时时间
     * @param detectTimeoutIntervalTime
     */
    public void setDetectTimeoutIntervalTime(long detectTimeoutIntervalTime) {
        this.detectTimeoutIntervalTime = detectTimeoutIntervalTime;
    }

    /**
     * 开始RPC健康检测
     * @param rpcDetectListener
     */
    public void startRPCDetect(RPCDetectListener rpcDetectListener) {
        this.rpcDetectListener = rpcDetectListener;
        startRPCDetect();
    }

    /**
     * 开始RPC健康检测
     */
    public void startRPCDetect() {
        // Each call posts a report task after detectIntervalTime and a timeout check after
        // detectTimeoutIntervalTime, and the report task calls this method again, so the cycle
        // repeats. With the defaults, the first check runs at 60 s and finds nothing in flight;
        // the report at 120 s posts the next check at 180 s, which flags no response only if that
        // report still has no callback after 60 s.
        ScheduleManager.getInstance().postTaskDelay(new Runnable() {
            @Override
            public void run() {
                isDetecting = true;
                reportData(RPCDetect.getReportEvent(), new Callback() {
                    @Override
                    public void onSuccess(String data) {
                        isDetecting = false;
                        IOTLogUtils.i(TAG,"startRPCDetect success data=" + data);
                        // Only the exact text DETECT_SUCCESS counts as healthy; any other success
                        // payload is passed on as RPC_NOT_RESPONSE.
                        if(data.equals("DETECT_SUCCESS")) {
                            if(rpcDetectListener != null) {
                                rpcDetectListener.onSuccess(data);
                            }
                        } else {
                            if(rpcDetectListener != null) {
                                rpcDetectListener.onError(new Error("RPC_NOT_RESPONSE","RPC请求无响应"));
                            }
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        isDetecting = false;
                        if(rpcDetectListener != null) {
                            rpcDetectListener.onError(error);
                        }
                        IOTLogUtils.e(TAG,"startRPCDetect error=" + error.toString());
                    }
                });
                // Rescheduled straight after sending rather than in the callback, so the next
                // report is due detectIntervalTime after this one started, whatever its answer.
                startRPCDetect();
            }
        },detectIntervalTime);
        ScheduleManager.getInstance().postTaskDelay(new Runnable() {
            @Override
            public void run() {
                if(isDetecting) {
                    if (rpcDetectListener != null) {
                        rpcDetectListener.onError(new Error("RPC_NOT_RESPONSE", "RPC请求无响应"));
                    }
                }
            }
        },detectTimeoutIntervalTime);
    }

    private void bindService() {
        // A null or empty name falls back to a fixed default package, so the client always has a
        // bind target.
        if(TextUtils.isEmpty(serverPackageName)) {
            serverPackageName = "com.nasa.cabinetappmanager";
        }
        this.mClientService = new IOTRPCClientService(serverPackageName);
        // The client reconnects by itself and calls back off the UI thread; connection events are
        // forwarded to whichever serverConnectionCallback is set when they arrive.
        this.mClientService.setAutomaticReconnect(true);
        this.mClientService.setCallbackOnUiThread(false);
        this.mClientService.setServerConnectionCallback(new ServerConnectionCallback() {
            @Override
            public void onServiceConnected(String packageName) {
                if (serverConnectionCallback != null) {
                    serverConnectionCallback.onServiceConnected(packageName);
                }
            }

            @Override
            public void onServiceDisconnected(String packageName) {
                if (serverConnectionCallback != null) {
                    serverConnectionCallback.onServiceDisconnected(packageName);
                }
            }
        });
        if (!TextUtils.isEmpty(serverPackageName)) {
            this.mClientService.bindService(context);
        }
    }


    /**
     * 添加通知监听器
     * @param reportListener
     * @param isServerCall 是否是由服务端本身调用
     */
    public void addReportListener(final ReportListener reportListener,boolean isServerCall) {
        String packageName = context.getPackageName();
        IOTLogUtils.i(TAG,"addReportListener source=" + packageName);

        // The other process calls this stub with the report as JSON text; it is parsed into a
        // ReportEvent, and the binder callback is adapted to a Callback so the listener never sees
        // RemoteException.
        IOTNotifyListener.Stub notifyListener = new IOTNotifyListener.Stub() {
            public void onNotify(String reportData, ReportCallback callback) throws RemoteException {
                ReportEvent event = JSON.parseObject(reportData, ReportEvent.class);
                reportListener.onReport(event, IOTRPCServiceManager.this.wrapCallback(callback));
            }
        };
        this.mClientService.addIOTNotifyListener(packageName, notifyListener);

        if(!isServerCall) {
            RPCPersistentManager.getInstance().addNotifyListener(reportListener);
        }
    }

    /**
     *
     * @param listener
     * @param action 具体action
     */
    public void addRequestListener(String action,final RequestListener listener) {
        addRequestListener(action,listener,false);
    }

    /**
     * 添加请求监听器
     * @param listener 请求监听
     * @param action 具体action
     */
    public void addRequestListener(String action,final RequestListener listener,boolean isServerCall) {
        String packageName = context.getPackageName();
        IOTLogUtils.i(TAG,"addReportListener source=" + packageName);
        // The request arrives and the response leaves as JSON; any exception from parsing or from
        // the listener is logged and the caller gets null instead of an error response.
        IOTRequestListener.Stub requestListener = new IOTRequestListener.Stub() {
            @Override
            public String onRequest(String rpcRequest) throws RemoteException {
                try {
                    RPCRequest req = JSON.parseObject(rpcRequest, RPCRequest.class);
                    RPCResponse response = listener.onRequest(req);
                    return JSON.toJSONString(response);
                } catch (Exception e) {
                    IOTLogUtils.e(TAG,"requestListener onRequest error=" + e.getMessage());
                }
                return null;
            }
        };
        this.mClientService.addRequestListener(packageName,action, requestListener);
        if(!isServerCall) {
            RPCPersistentManager.getInstance().addRequestListener(action, listener);
        }
    }

    /**
     * 服务连接callback
     * @param serverConnectionCallback
     */
    public void setServerConnectionCallback(ServerConnectionCallback serverConnectionCallback) {
        this.serverConnectionCallback = serverConnectionCallback;
    }

    /**
     * 添加通知监听器
     *
     * @param reportListener
     */
    public void addReportListener(final ReportListener reportListener) {
        addReportListener(reportListener, false);
    }


    /**
     * 设置数据获取监听器
     *
     * @param l
     */
    public void setObtainDataListener(ObtainDataListener l) {
        this.mObtainDataListener = l;
        IOTLogUtils.i(TAG,"setObtainDataListener source=" + context.getPackageName());
    }

    /**
     * Answers locally from the set ObtainDataListener; with none set it logs and returns null.
     */
    public String obtainServerData(String reportData) {
        if(mObtainDataListener == null) {
            IOTLogUtils.e(TAG,"mObtainDataListener is null! please setObtainDataListener");
            return null;
        }
        return mObtainDataListener.obtainData(reportData);
    }

    /**
     * Only a connection name equal to serverPackageName goes to the server list; anything else,
     * null included, goes to the client list. Before init both lists are null and the listener is
     * dropped.
     */
    public void addNotifyListener(String connectionName, IOTNotifyListener notifyListener) {
        if(!TextUtils.isEmpty(connectionName) && connectionName.equals(serverPackageName)) {
            if(serverNotifyListenerList != null) {
                serverNotifyListenerList.add(notifyListener);
            }
        } else {
            if(clientNotifyListenerList != null) {
                clientNotifyListenerList.add(notifyListener);
            }
        }
    }

    /**
     * A second listener for the same keyName replaces the first; before init the maps are null and
     * nothing is stored.
     */
    public void addRequestListener(String connectionName,String keyName, IOTRequestListener requestListener) {
        if(isServerCall(connectionName)) {
            if(serverRequestListenerMap != null) {
                serverRequestListenerMap.put(keyName,requestListener);
            }
        } else {
            if(clientRequestListenerMap != null) {
                clientRequestListenerMap.put(keyName,requestListener);
            }
        }
    }

    /**
     * Checks run in order: a null request gives null; an empty map, an empty action or an action
     * with no listener each give a JSON error response with only a message set. Otherwise the
     * request is reserialized and the listener's JSON answer is returned unchanged, while a
     * RemoteException is logged and gives null.
     */
    public String onRequest(String connectionName,RPCRequest rpcRequest) {
        if(rpcRequest == null) {
            IOTLogUtils.e(TAG,"rpcRequest is null");
            return null;
        }
        Map<String,IOTRequestListener> listenerMap;
        if(isServerCall(connectionName)) {
            listenerMap = clientRequestListenerMap;
        } else {
            listenerMap = serverRequestListenerMap;
        }
        if(listenerMap == null || listenerMap.size() ==0) {
            return RPCResponse.errorResponseString("","requestListener为空，当前请求无法响应");
        }

        String key = rpcRequest.action;
        if(TextUtils.isEmpty(key)) {
            return RPCResponse.errorResponseString("","action 不能为空");
        }
        IOTRequestListener requestListener = listenerMap.get(key);
        if(requestListener == null) {
            return RPCResponse.errorResponseString("","当前请求无对应的requestListener响应");
        }
        try {
            return requestListener.onRequest(JSON.toJSONString(rpcRequest));
        } catch (RemoteException e) {
            e.printStackTrace();
            IOTLogUtils.d("onRequest IOTRequestListener.onRequest " + "远程服务调用异常: " + StatisticUtil.getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
        }
        return null;
    }

    /**
     * Each listener gets its own JSON copy of the event and the same reportCallback. A
     * RemoteException from one listener is caught inside the loop, so the rest are still notified,
     * and a null event returns without calling reportCallback.
     */
    public void onReport(String connectionName,ReportEvent reportEvent, ReportCallback reportCallback) {
        if(reportEvent == null) {
            IOTLogUtils.e(TAG,"reportData is null");
            return;
        }
        List<IOTNotifyListener> listenerList ;
        if(TextUtils.isEmpty(serverPackageName) || !serverPackageName.equals(connectionName)) {
            listenerList = serverNotifyListenerList;
        } else {
            listenerList = clientNotifyListenerList;
        }
        if(listenerList == null || listenerList.size() == 0) {
            return;
        }
        for(IOTNotifyListener notifyListener: listenerList) {
            if(notifyListener != null) {
                try {
                    notifyListener.onNotify(JSON.toJSONString(reportEvent),reportCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mClientService is created only in init, so this needs init to have run.
     */
    public boolean isConnected() {
        return this.mClientService.isConnected();
    }

    /**
     * True only when serverPackageName is non-empty and equal to connectionName, so a null
     * connectionName gives false.
     */
    private boolean isServerCall(String connectionName) {
        boolean isServerCall = false;
        if(!TextUtils.isEmpty(serverPackageName) && serverPackageName.equals(connectionName)) {
            isServerCall = true;
        }
        return isServerCall;
    }

    public RPCResponse onResponse(String connectionName,RPCRequest rpcRequest) {
        return null;
    }

    public void requestData(RPCRequest request,Callback callback) {

    }

    /**
     * A null request or empty action returns at once with a code naming the problem and isSuccess
     * false. When this app is the server package, onRequest answers in process and its JSON is
     * parsed back; RPCResponse.get turns null or bad text into null. Otherwise the client service
     * sends the request, and on an exception the empty response made at the start is returned.
     */
    public RPCResponse requestData(RPCRequest request) {
        String connectionName = context.getPackageName();
        RPCResponse response = new RPCResponse();
        if(request == null) {
            response.code = "REPORT_DATA_IS_NULL";
            response.message = "返回的reportData为空";
            return response;
        }
        if(TextUtils.isEmpty(request.action)) {
            response.code = "ACTION_DATA_IS_NULL";
            response.message = "action不能为空";
            return response;
        }
        IOTLogUtils.i(TAG,"requestData source=" + connectionName + " ,rpcRequest=" + request.toString());
        try {
            if (isServerCall(connectionName)) {
                response = RPCResponse.get(onRequest(connectionName, request));
            } else {
                response = this.mClientService.request(connectionName, request);
            }
        } catch (Exception e) {
            IOTLogUtils.e(TAG,"requestData error=" + e.getMessage());
        }
        return response;
    }

    /**
     * A null event is reported straight to callback as REPORT_DATA_IS_NULL, so callback must be
     * non-null in that case. Otherwise the event is dispatched locally when this app is the server
     * package, and in every other case it is sent through the client service with the wrapped
     * callback as a binder object.
     */
    public void reportData(final ReportEvent reportEvent, Callback callback) {
        String connectionName = context.getPackageName();
        IOTLogUtils.i(TAG,"reportData source=" + connectionName + " ,reportData=" + reportEvent);

        ReportCallback.Stub reportCallback = wrapCallback(callback);
        if(reportEvent == null) {
            callback.onError(new Error("REPORT_DATA_IS_NULL","返回的reportData为空"));
            return;
        }
        if(!TextUtils.isEmpty(connectionName) && connectionName.equals(serverPackageName)) {
            onReport(connectionName,reportEvent,reportCallback);
        } else {
            this.mClientService.report(connectionName, reportEvent, reportCallback);
        }
    }

    /**
     * Goes to the server through the client service, unlike obtainServerData, which answers from
     * this process's listener.
     */
    public String obtainData(String reportData) {
        return this.mClientService.obtainData(reportData);
    }

    /**
     * Adapts a remote ReportCallback to Callback: a null reportCallback makes both methods do
     * nothing, and a RemoteException is logged instead of reaching the listener.
     */
    private Callback wrapCallback(final ReportCallback reportCallback) {
        return new Callback() {

            public void onSuccess(String data) {
                try {
                    if (reportCallback != null) {
                        reportCallback.onSuccess(data);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    IOTLogUtils.e("wrapCallback onSuccess " + "远程服务调用异常: " + StatisticUtil.getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                }
            }

            public void onError(Error error) {
                try {
                    if (reportCallback != null) {
                        reportCallback.onError(error.code, error.msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    IOTLogUtils.e("wrapCallback onError " + "远程服务调用异常: " + StatisticUtil.getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                }
            }
        };
    }

    /**
     * Adapts a local Callback to a binder ReportCallback that can cross processes; onError
     * rebuilds an Error from the two strings, and a null callback ignores every call.
     */
    private ReportCallback.Stub wrapCallback(final Callback callback) {
        return new ReportCallback.Stub() {

            public void onSuccess(String data) throws RemoteException {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onError(String errorCode, String errorMsg) throws RemoteException {
                if (callback != null) {
                    callback.onError(new Error(errorCode, errorMsg));
                }
            }
        };
    }

    /**
     * Sets the listener without starting detection; running tasks read the field when they fire,
     * so the change applies to the next result.
     */
    public void setOnRPCDetectListener(RPCDetectListener rpcDetectListener) {
        this.rpcDetectListener = rpcDetectListener;
    }

    public interface Callback {
        void onSuccess(String data);

        void onError(Error error);
    }

    public interface RPCDetectListener {
        void onSuccess(String data);

        void onError(Error error);
    }
}
