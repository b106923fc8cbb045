/*
 * Binds to a fixed service component in a configurable server package, then forwards reports,
 * requests, listener registrations and data queries to it over the ICommunicationInterface binder.
 * Binding runs through one path guarded by isBinding: the bind is submitted to mSerialExecutor and
 * a timeout timer starts, then the connection callbacks or the timeout clear the guard and update
 * serverConnected. Remote calls are wrapped as tasks on mSerialExecutor, and their results are
 * read back through ResponseUtils. When mHost is null, report and the listener methods retry later
 * through mHandler, while request and obtainData return null. After a disconnect, the next
 * connection registers the listeners kept in RPCPersistentManager again.
 */
package com.milavan.iot.communication.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.communication.ICommunicationInterface;
import com.milavan.iot.communication.IOTNotifyListener;
import com.milavan.iot.communication.IOTRPCServiceManager;
import com.milavan.iot.communication.IOTRequestListener;
import com.milavan.iot.communication.RPCResponse;
import com.milavan.iot.communication.ReportCallback;
import com.milavan.iot.communication.common.ResponseUtils;
import com.milavan.iot.communication.common.log.IOTLogUtils;
import com.milavan.iot.communication.entity.RPCRequest;
import com.milavan.iot.communication.entity.ReportEvent;
import com.milavan.iot.communication.report.ReportListener;
import com.milavan.iot.communication.report.RequestListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 处理rpc服务交互的类
 */
public class IOTRPCClientService extends BaseService implements IOTReportService {

    private static final String TAG = "IOTRPCClientService";

    /**
     * Binder proxy to the host service. It stays null until a connection is handled on
     * mSerialExecutor, and becomes null again after a disconnect or a failed setup; every public
     * call checks it first.
     */
    private ICommunicationInterface mHost;

    /**
     * True while a bind is in flight, so overlapping calls to bindHostService do nothing. It is
     * cleared on connect, on disconnect or when the bind times out.
     */
    private AtomicBoolean isBinding = new AtomicBoolean();

    private AtomicBoolean serverConnected = new AtomicBoolean();

    /**
     * Set by a disconnect and consumed by the next handleConnection, so listeners are restored
     * only on a reconnection and not on the first connection.
     */
    private AtomicBoolean serverReconnected = new AtomicBoolean();

    /**
     * Counts delayed retries of report while mHost is null. It is a single field shared by all
     * pending reports, and it is reset to zero only when the limit is passed.
     */
    private AtomicInteger reportRetryCount = new AtomicInteger();

    /**
     * With the 200 ms retry delay, a report waits about 6 × 200 = 1200 ms before it fails.
     */
    private static final int MAX_RETRY_COUNT = 5;

    public IOTRPCClientService(String serverPackageName){
        this.serverPackageName = serverPackageName;
    }

    /**
     * The context is stored before binding because the bind task reads mContext later, on
     * mSerialExecutor.
     */
    public void bindService(Context context){
        this.mContext = context;
        bindHostService();
    }

    private void bindHostService() {

        // Only the caller that flips the flag from false to true goes on; a second call made while
        // a bind is in flight returns here.
        if (!isBinding.compareAndSet(false, true)) {
            return;
        }

        final ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                IOTLogUtils.i(TAG, "服务" + name.flattenToShortString() + "连接完成");
                // Both flags change at once on the callback thread, so isConnected can report true
                // before mHost is assigned on the executor.
                isBinding.set(false);
                serverConnected.set(true);

                // Cancels the bind timeout so it cannot fire after a successful connection.
                stopBindServiceTimer();
                mSerialExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Assigning on the executor orders this after the bind task and before
                            // remote call tasks submitted later. If setup throws, mHost is
                            // cleared, so callers keep treating the host as absent.
                            mHost = ICommunicationInterface.Stub.asInterface(service);
                            handleConnection("iotCommunication");
                        } catch (Exception e) {
                            e.printStackTrace();
                            IOTLogUtils.e(TAG, "主机服务初始化异常: e=" + e);
                            mHost = null;
                        }
                    }
                });

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                IOTLogUtils.e(TAG, "服务" + name.flattenToShortString() + "连接断开");
                // Marks that the next connection is a reconnection, which makes handleConnection
                // restore the listeners.
                serverReconnected.set(true);
                isBinding.set(false);
                serverConnected.set(false);
                stopBindServiceTimer();
                mSerialExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        mHost = null;
                        handleDisconnection("iotCommunication");
                    }
                });
            }
        };

        mSerialExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                IOTLogUtils.d("packageName" + serverPackageName);
                // The component class name is fixed; only the package comes from the constructor.
                intent.setComponent(new ComponentName(serverPackageName, "com.milavan.iot.communication.service.IOTCommunicationService"));
                bindService(mContext, intent, connection);
                IOTLogUtils.i(TAG, "开始绑定服务");
            }
        });

        // If neither connection callback arrives before the timer fires, the guard is released so
        // attemptReconnect can bind again. The disconnection handling then runs as if the service
        // had dropped.
        startBindServiceTimer(new Runnable() {
            @Override
            public void run() {
                IOTLogUtils.e(TAG, "服务绑定超时");
                isBinding.set(false);
                mSerialExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleDisconnection("iotCommunication");
                    }
                });
            }
        });
    }

    @Override
    public void attemptReconnect() {
        bindHostService();
    }

    @Override
    public void report(final String packageName, final ReportEvent reportData, final ReportCallback callback) {
        // While the host is unbound, the same call runs again every 200 ms. For example, the first
        // five delayed runs raise the counter to 1 through 5 and call report again. The sixth
        // raises it to 6, which exceeds MAX_RETRY_COUNT, so it reports RPC_SERVICE_NOT_CONNECTED
        // to the callback and resets the counter.
        if (mHost == null) {
            IOTLogUtils.d(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + " , host is null");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reportRetryCount.incrementAndGet() > MAX_RETRY_COUNT) {
                        try {
                            callback.onError("RPC_SERVICE_NOT_CONNECTED", "远程服务未连接");
                        } catch (RemoteException remoteException) {
                            IOTLogUtils.e(TAG, "report callback.onError 远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace())+ ", e=" + remoteException );
                        }
                        reportRetryCount.set(0);
                    } else {
                        report(packageName, reportData, callback);
                    }
                }
            }, 200);
            return ;
        }

        // The event is turned into JSON with fastjson before it crosses the binder. A
        // RemoteException becomes an RPC_NOT_RESPONSE error on the callback, and the task then
        // yields null.
        Callable<String> task = new Callable<String>() {
            @Override
            public String call() {
                try {
                    return mHost.report(packageName, JSON.toJSONString(reportData), callback);
                } catch (RemoteException e) {
                    IOTLogUtils.e(TAG, "远程服务调用异常: report==>" + getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                    try {
                        callback.onError("RPC_NOT_RESPONSE", "RPC请求无响应");
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
                return null;
            }
        };
        IOTLogUtils.i(TAG, "远程服务调用:" + reportData.action + ",startTime=" + System.currentTimeMillis());

        // The callback is passed along with the future so that ResponseUtils can report the
        // outcome through it.
        ResponseUtils.<String>getResponseBy(mSerialExecutor.submit(task), String.class, callback);
    }


    @Override
    public RPCResponse request(final String packageName, final RPCRequest rpcRequest) {
        // Unlike report, there is no retry here. An unbound host gives null at once, and so does a
        // RemoteException inside the task.
        if (mHost == null) {
            IOTLogUtils.e(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + "host is null");
            return null;
        }
        Callable<RPCResponse> task = new Callable<RPCResponse>() {
            @Override
            public RPCResponse call() {
                try {
                    // The host answers with a string, which RPCResponse.get turns into the
                    // response object.
                    return RPCResponse.get(mHost.request(packageName, JSON.toJSONString(rpcRequest)));
                } catch (RemoteException e) {
                    IOTLogUtils.e(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                }
                return null;
            }
        };
        return ResponseUtils.<RPCResponse>getResponseBy(mSerialExecutor.submit(task), RPCResponse.class);
    }


    @Override
    public void addIOTNotifyListener(final String packageName, final IOTNotifyListener notifyListener) {
        // Retries every mReconnectDelay, with no limit, until the host is bound.
        if (mHost == null) {
            IOTLogUtils.d(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + " host is null");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addIOTNotifyListener(packageName, notifyListener);
                }
            }, mReconnectDelay);
            return ;
        }

        // The executor task only hands the binder call to runOnCallbackThread. Any exception from
        // the registration is logged and not rethrown.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mHost.addNotifyListener(packageName, notifyListener);
                        } catch (Exception e) {
                            IOTLogUtils.e(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                        }
                    }
                });
            }
        };
        ResponseUtils.getResponseBy(mSerialExecutor.submit(task), String.class);
    }

    @Override
    public void addRequestListener(final String packageName, final String action, final IOTRequestListener listener) {
        // Uses the same unlimited retry as addIOTNotifyListener, carrying the given action along.
        if (mHost == null) {
            IOTLogUtils.d(TAG, "addRequestListener 远程服务调用异常: " +  getMethodName(Thread.currentThread().getStackTrace()) + " host is null");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addRequestListener(packageName, action, listener);
                }
            }, mReconnectDelay);
            return ;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mHost.addRequestListener(packageName, action, listener);
                        } catch (Exception e) {
                            IOTLogUtils.e(TAG, "addRequestListener 远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                        }
                    }
                });
            }
        };
        ResponseUtils.getResponseBy(mSerialExecutor.submit(task), String.class);
    }

    @Override
    public String obtainData(final String command) {
        // Returns null both when the host is unbound and when the remote call throws, so callers
        // cannot tell the two cases apart from the result.
        if (mHost == null) {
            IOTLogUtils.e(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + "host is null");
            return null;
        }
        Callable<String> task = new Callable<String>() {
            @Override
            public String call() {
                try {
                    return mHost.obtainData(command);
                } catch (RemoteException e) {
                    IOTLogUtils.e(TAG, "远程服务调用异常: " + getMethodName(Thread.currentThread().getStackTrace()) + ", e=" + e);
                }
                return null;
            }
        };
        return ResponseUtils.<String>getResponseBy(mSerialExecutor.submit(task),  String.class);
    }

    @Override
    protected void handleConnection(String connectionName) {
        // The base handling runs first. Listeners are then restored only once per reconnection,
        // because compareAndSet clears the flag.
        super.handleConnection(connectionName);
        if (serverReconnected.compareAndSet(true, false)) {
            restoreReportListener();
            restoreRequestListener();
        }
    }

    private void restoreReportListener() {
        // This is the live list held by RPCPersistentManager. Each entry is registered again
        // through IOTRPCServiceManager with the true flag.
        List<ReportListener> reportListenerList = RPCPersistentManager.getInstance().getReportListenerList();
        if (reportListenerList != null && reportListenerList.size() > 0) {
            Iterator<ReportListener> reportListenerIterator = reportListenerList.iterator();
            while (reportListenerIterator.hasNext()) {
                ReportListener reportListener = reportListenerIterator.next();
                IOTRPCServiceManager.getInstance().addReportListener(reportListener, true);
            }
        }
    }

    private void restoreRequestListener() {
        // Each entry's key is the action that its listener was registered for.
        Map<String,RequestListener> requestListenerMap = RPCPersistentManager.getInstance().getRequestListenerMap();
        if (requestListenerMap != null && requestListenerMap.size() > 0) {
            Iterator<Map.Entry<String, RequestListener>> iterator = requestListenerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RequestListener> entry = iterator.next();
                RequestListener requestListener = entry.getValue();
                String action = entry.getKey();
                // Null values are skipped, and the key is passed on as the action.
                if (requestListener != null) {
                    IOTRPCServiceManager.getInstance().addRequestListener(action, requestListener, true);
                }
            }
        }
    }

    /**
     * Reflects only the binding callbacks. mHost may still be null for a short time after this
     * turns true, because setup runs on the executor.
     */
    public boolean isConnected() {
        return serverConnected.get();
    }
}
