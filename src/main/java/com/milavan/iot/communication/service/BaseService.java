/*
 * Base for bindings to a service in another package, named by serverPackageName. Subclasses do the
 * binding and report changes through handleConnection and handleDisconnection. With automatic
 * reconnect on, a disconnection schedules attemptReconnect on a timer; its delay starts at 100 ms
 * and doubles on each cycle. A connection cancels the cycle and resets the delay. Connection
 * events go to the main thread, while runOnCallbackThread sends work to the main thread or to a
 * 200-thread pool, depending on mCallbackOnUiThread.
 */
package com.milavan.iot.communication.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.milavan.iot.communication.common.log.IOTLogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseService {
    private static final String TAG = "BaseService";
    /**
     * 2000*32 = 64000 ms. Once the delay reaches this and the server package is installed,
     * disconnects are reported even with reconnect on.
     */
    private static final int MAX_RECONNECT_TRY_TIME = 2000 * 32;
    /**
     * Ten times that, 640000 ms, is the cap on doubling while the server package is not installed.
     */
    private static final int MAX_RECONNECT_TRY_TIME_SERVICE_NOT_EXIST = 10 * MAX_RECONNECT_TRY_TIME;
    private Timer mReconnectTimer;
    protected transient Context mContext;
    protected final ExecutorService mSerialExecutor = Executors.newSingleThreadExecutor();
    /**
     * A fixed pool of 200 threads shared by all callbacks when mCallbackOnUiThread is false.
     */
    protected final ExecutorService mCallbackExecutor = Executors.newFixedThreadPool(200);
    protected boolean mCallbackOnUiThread;
    private boolean mAutomaticReconnect;
    protected String serverPackageName;
    private Timer mBindServiceTimer;
    private ServerConnectionCallback mServerConnectionCallback;
    /**
     * Tied to the main looper, so posted runnables run on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The current reconnect delay in ms: doubled by startReconnectCycle and reset to 100 by
     * stopReconnectCycle.
     */
    protected int mReconnectDelay = 100;

    /**
     * 自动重连标记
     *
     * @param automaticReconnect
     */
    public void setAutomaticReconnect(boolean automaticReconnect) {
        this.mAutomaticReconnect = automaticReconnect;
    }

    /**
     * 连接回调
     *
     * @param serverConnectionCallback
     */
    public void setServerConnectionCallback(ServerConnectionCallback serverConnectionCallback) {
        mServerConnectionCallback = serverConnectionCallback;
    }

    public void setCallbackOnUiThread(boolean callbackOnUiThread) {
        mCallbackOnUiThread = callbackOnUiThread;
    }

    public abstract void bindService(Context context);

    /**
     * 通信建立成功
     * @param name
     */
    protected void handleConnection(final String name) {
        // The pending reconnect timer is cancelled and the delay reset before the listener hears
        // of success.
        stopReconnectCycle();
        executeSuccessCallback(name);
    }

    /**
     * 通信断开连接
     * @param name
     */
    protected void handleDisconnection(final String name) {
        // && binds tighter than ||. Failure is reported when reconnect is off, or when the delay
        // has reached 64000 ms and the server package is installed. Starting from 100 ms, ten
        // cycles double the delay to 102400, so the eleventh disconnect is the first one reported.
        // While the package is missing and reconnect is on, the listener is never told.
        if (mReconnectDelay >= MAX_RECONNECT_TRY_TIME && serviceExist() || !mAutomaticReconnect) {
            executeFailureCallback(name);
        }

        if (mAutomaticReconnect) {
            // The logged delay is the one startReconnectCycle uses for this attempt, before it
            // doubles.
            IOTLogUtils.i("服务: " + name + " 将在" + mReconnectDelay + "ms后进行重新初始化");
            startReconnectCycle();
        }
    }

    /**
     * 服务器是否安装
     * @return
     */
    protected boolean serviceExist(){
        // Relies on mContext and serverPackageName being set by the subclass; a null context makes
        // isAppInstalled return false.
        return isAppInstalled(this.mContext, serverPackageName);
    }

    /**
     * 绑定服务
     * @param context
     * @param intent
     * @param conn
     */
    protected void bindService(Context context, Intent intent, ServiceConnection conn) {
        if (context != null && intent != null && conn != null) {
            // Null arguments skip the bind without notice; BIND_AUTO_CREATE starts the remote
            // service if it is not running.
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 取消绑定服务
     * @param context
     * @param conn
     */
    protected void unbindService(Context context, ServiceConnection conn) {
        if (context != null && conn != null) {
            context.unbindService(conn);
        }
    }

    /**
     * 重新连接
     */
    protected abstract void attemptReconnect();

    /**
     * 启动重连
     */
    protected void startReconnectCycle() {
        mReconnectTimer = new Timer();
        // Each call starts a new Timer thread for one attempt. With the package installed,
        // doubling stops once the delay is at least 64000, so 51200 becomes 102400 and then stays
        // there. With the package missing, the delay grows until 409600 becomes 819200.
        mReconnectTimer.schedule(new ReconnectTask(), mReconnectDelay);
        int maxReconnectTryTime = serviceExist() ? MAX_RECONNECT_TRY_TIME : MAX_RECONNECT_TRY_TIME_SERVICE_NOT_EXIST;
        if (mReconnectDelay < maxReconnectTryTime) {
            mReconnectDelay *= 2;
        }
    }

    /**
     * 停止重连
     */
    protected void stopReconnectCycle() {
        // Only acts when automatic reconnect is on; with it off, the delay is neither cleared nor
        // reset.
        if (mAutomaticReconnect) {
            if (mReconnectTimer != null) {
                mReconnectTimer.cancel();
                mReconnectTimer.purge();
                mReconnectTimer = null;
            }
            mReconnectDelay = 100;
        }
    }

    /**
     * 启动绑定服务
     * @param callback
     */
    protected void startBindServiceTimer(final Runnable callback) {
        TimerTask bindServiceTask = new TimerTask() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        };

        // Any earlier pending bind timer is cancelled first, so only one callback waits at a time.
        // It fires once after 2000*5 = 10000 ms on the Timer's own thread, not the main thread.
        stopBindServiceTimer();
        mBindServiceTimer = new Timer();
        mBindServiceTimer.schedule(bindServiceTask, 2000 * 5);
    }

    /**
     * 停止绑定服务
     */
    protected void stopBindServiceTimer() {
        if (mBindServiceTimer != null) {
            mBindServiceTimer.cancel();
            mBindServiceTimer.purge();
            mBindServiceTimer = null;
        }
    }


    /**
     * Runs attemptReconnect on the reconnect Timer's background thread.
     */
    private class ReconnectTask extends TimerTask {
        @Override
        public void run() {
            attemptReconnect();
        }
    }


    /**
     * 如果连接建立则调用此接口
     * @param name
     */
    private void executeSuccessCallback(final String name) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mServerConnectionCallback != null) {
                    mServerConnectionCallback.onServiceConnected(name);
                }
            }
        });
    }

    /**
     * 通信断开连接
     * @param name
     */
    private void executeFailureCallback(final String name) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mServerConnectionCallback != null) {
                    mServerConnectionCallback.onServiceDisconnected(name);
                }
            }
        });
    }

    /**
     * 运行在UI线程
     * @param action
     */
    protected void runOnUiThread(Runnable action) {
        // Called off the main thread, the action is posted to it; called on the main thread, it
        // runs inline and synchronously.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 执行回调线程，如果mCallbackOnUiThread=True则回调在主线程否则回调在线程池
     * @param action
     */
    protected void runOnCallbackThread(Runnable action) {
        if (mCallbackOnUiThread) {
            runOnUiThread(action);
        } else {
            mCallbackExecutor.execute(action);
        }
    }

    /**
     * 线程sleep
     * @param millis
     */
    protected void sleep(long millis) {
        try {
            // On interrupt, the sleep ends early and the exception is logged rather than thrown;
            // the interrupt status stays cleared, as Thread.sleep leaves it.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            IOTLogUtils.e("Thread InterruptedException: " + e);
        }
    }


    /**
     * 获取方法名称
     * @param stackTraceElements
     * @return
     */
    protected String getMethodName(StackTraceElement[] stackTraceElements) {
        // Same lookup as StatisticUtil.getMethodName: index 2, or "" when the array is null or has
        // fewer than three elements.
        return stackTraceElements != null && stackTraceElements.length >= 3 ? stackTraceElements[2].getMethodName() : "";
    }


    /**
     * 判断app是否安装,检查iot App
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Scans every installed package for an exact name match. Any exception, such as one
            // from a null context, is logged and the result is false.
            List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                for (int i = 0; i < packageInfo.size(); i++) {
                    String packageNameTmp = packageInfo.get(i).packageName;
                    if (packageName.equals(packageNameTmp)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            IOTLogUtils.e(TAG, "isAppInstalled error=" + e.getMessage());
        }
        return false;
    }


}
