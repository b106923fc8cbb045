/*
 * Sends RpcCommand objects to the IOT RPC service and turns the replies into strings or typed
 * objects. callSync wraps the command in an ObtainCommandData envelope, runs the blocking
 * obtainData call on this instance's single worker thread and waits at most 15 seconds.
 * callSyncBasic and callSyncBasicCallBack instead send the command as a ReportEvent through
 * reportData and block on a latch until the service answers. Timeouts, execution failures and
 * empty replies are logged and mapped to a default object or an ERROR_UNKNOWN response JSON.
 */
package com.milavan.cabinet.hardware.common.command;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.response.ResponseError;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;
import com.milavan.iot.communication.IOTRPCServiceManager;
import com.milavan.iot.communication.entity.ReportEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CommandCall<T> {

    /**
     * Both Future-based helpers wait at most 15000 ms, that is 15 seconds, before logging a
     * timeout and falling back.
     */
    private static final long FUTURE_GET_TIMEOUT = 15000L;
    /**
     * callSync submits here, so its requests on one instance run one after another, and a
     * timed-out task keeps the thread until obtainData returns.
     */
    protected final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Keyed by ReportEvent actionCode. callSyncBasicCallBack always registers under 1, so each new
     * registration replaces the previous callback.
     */
    private SparseArray<CommandCallback<String>> callbackSparseArray=new SparseArray<>();

    /**
     * Returns the reply parsed as clazz, or a new clazz instance when no reply comes within 15 s
     * or the call fails.
     */
    public T callSync(ExecutorService executor, final RpcCommand rpcCommand, Class<T> clazz) {
        HardwareLogUtils.d("CommandCall callSync:" + rpcCommand.getType());
        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                HardwareLogUtils.d("CommandCall callSync obtainData start");
                String result = obtainData(rpcCommand);
                HardwareLogUtils.d("CommandCall callSync run result:" + result);
                return result;
            }
        };
        return CommandCall.getResponseBy(this.executor.submit(callable), clazz);
    }

    /**
     * Blocks the calling thread with no time limit until reportData calls onSuccess or onError. An
     * error or empty reply becomes the ERROR_UNKNOWN response JSON.
     */
    public String callSyncBasic(ExecutorService executor, final RpcCommand rpcCommand) {
        HardwareLogUtils.d("CommandCall callSyncBasic:" + rpcCommand.getType());
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.action = ObtainCommandData.ACTION_HARDWARE_NORMAL;
        reportEvent.setData(rpcCommand.toJsonString()); //设置上报数据
        // The latch lets the caller wait for the asynchronous callback. The one-slot array carries
        // the reply out of the anonymous class, and onError leaves it null.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];
        IOTRPCServiceManager.getInstance().reportData(reportEvent, new IOTRPCServiceManager.Callback() {
            public void onSuccess(String s) {  //上报成功
                HardwareLogUtils.d("reportData reportData onSuccess:" + s);
                result[0] = s;
                countDownLatch.countDown();
            }

            @Override
            public void onError(com.milavan.iot.communication.entity.Error error) {  //上报失败
                HardwareLogUtils.d("reportData reportData onError:" + error.code);
                countDownLatch.countDown();
            }
        });
        try {
            // An interrupt is only logged. The method goes on with the slot as it is, which is
            // null if no callback has run.
            countDownLatch.await();
        } catch (Exception e) {
            HardwareLogUtils.e("CommandCall callSyncBasic countDownLatch.await():" + e.getMessage());
        }
        HardwareLogUtils.d("CommandCall callSyncBasic:" + rpcCommand.getType());
        return getResponseString(result[0]);
    }

    /**
     * Same send-and-wait as callSyncBasic, but the event carries actionCode 1 and the callback is
     * stored under that code before sending. The reply goes to onGetCallback instead of being
     * returned.
     */
    public void callSyncBasicCallBack(ExecutorService executor, final RpcCommand rpcCommand, CommandCallback<String> callback) {
        HardwareLogUtils.d("CommandCall callSyncBasic:" + rpcCommand.getType());
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.action = ObtainCommandData.ACTION_HARDWARE_NORMAL;
        reportEvent.actionCode=1;
        reportEvent.setData(rpcCommand.toJsonString()); //设置上报数据
        callbackSparseArray.put(reportEvent.actionCode,callback);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];
        IOTRPCServiceManager.getInstance().reportData(reportEvent, new IOTRPCServiceManager.Callback() {
            public void onSuccess(String s) {  //上报成功
                HardwareLogUtils.d("reportData reportData onSuccess:" + s);
                result[0] = s;
                countDownLatch.countDown();
            }

            @Override
            public void onError(com.milavan.iot.communication.entity.Error error) {  //上报失败
                HardwareLogUtils.d("reportData reportData onError:" + error.code);
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (Exception e) {
            HardwareLogUtils.e("CommandCall callSyncBasic countDownLatch.await():" + e.getMessage());
        }

             onGetCallback(result[0]);
    }

    /**
     * Calls the stored callback with the reply's data only if the reply parses, its action is
     * ACTION_HARDWARE_NORMAL, data is present and a callback exists for its actionCode. For
     * example, a reply with actionCode 1 and data "ok" reaches the callback from
     * callSyncBasicCallBack. A null or malformed reply ends in an early return or the logged
     * catch.
     */
    private void onGetCallback(String reportEventJsonString) {
        try {
            ReportEvent reportEvent = JSON.parseObject(reportEventJsonString, ReportEvent.class);
            if (reportEvent == null) {
                HardwareLogUtils.d("addReportListener onReport reportEvent =null");
                return;
            }
            if (reportEvent.action == null) {
                return;
            }
            if (!reportEvent.action.equals(ObtainCommandData.ACTION_HARDWARE_NORMAL)) {
                return;
            }
            if (reportEvent.data == null) {
                return;
            }
            CommandCallback<String> commandCallback=callbackSparseArray.get(reportEvent.actionCode);
            if(commandCallback!=null){
                commandCallback.onComplete(reportEvent.data);
            }
        } catch (Exception e) {
            HardwareLogUtils.e("onGetCallback e: " + e.getMessage());
        }

    }

    /**
     * Wraps the command in an envelope tagged ACTION_HARDWARE, serializes the whole envelope and
     * returns what obtainData returns. It runs on the calling thread, so callSync puts it on the
     * executor.
     */
    public static String obtainData(RpcCommand rpcCommand) {
        ObtainCommandData obtainCommandData = new ObtainCommandData();
        obtainCommandData.action = ObtainCommandData.ACTION_HARDWARE;
        obtainCommandData.data = rpcCommand;
        return IOTRPCServiceManager.getInstance().obtainData(JSON.toJSONString(obtainCommandData));
    }

    /**
     * An interrupt restores the thread's interrupt flag. With no reply, newInstance needs an
     * accessible no-argument constructor and leaves the result null if it fails.
     */
    public static <T> T getResponseBy(Future<String> future, Class<T> clazz) {
        String responseString = null;
        T result = null;
        try {
            responseString = future.get(FUTURE_GET_TIMEOUT, TimeUnit.MILLISECONDS);
            HardwareLogUtils.d("CommandCall getResponseBy responseString:" + responseString);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            HardwareLogUtils.e("执行中断: " + e);
        } catch (ExecutionException e) {
            HardwareLogUtils.e("执行异常: " + e);
        } catch (TimeoutException e) {
            HardwareLogUtils.e("超时异常: " + e);
        }
        if (responseString == null) {
            try {
                result = clazz.newInstance();
            } catch (InstantiationException e) {
                HardwareLogUtils.e("对象实例化异常(" + clazz.getName() + "): + " + e);
            } catch (IllegalAccessException e) {
                HardwareLogUtils.e("类非法访问异常(" + clazz.getName() + "): + " + e);
            }
        } else {
            result = JSONObject.parseObject(responseString, clazz);
            HardwareLogUtils.d("CommandCall getResponseBy result:" + result);
        }
        return result;
    }

    /**
     * A null or empty reply, including one left null by a timeout or failure, is replaced by a
     * serialized Response with ERROR_UNKNOWN's code and message, so the result is never empty.
     */
    public static String getResponseString(Future<String> future) {
        String responseString = null;
        try {
            responseString = future.get(FUTURE_GET_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            HardwareLogUtils.e("执行中断: " + e);
        } catch (ExecutionException e) {
            HardwareLogUtils.e("执行异常: " + e);
        } catch (TimeoutException e) {
            HardwareLogUtils.e("超时异常: " + e);
        }

        if (TextUtils.isEmpty(responseString)) {
            Response errorResponse = new Response();
            errorResponse.setCode(ResponseError.ERROR_UNKNOWN.getCode());
            errorResponse.setMessage(ResponseError.ERROR_UNKNOWN.getMessage());
            responseString = errorResponse.toJsonString();
        }
        HardwareLogUtils.d("CommandCall getResponseString responseString:" + responseString);
        return responseString;
    }

    /**
     * Same fallback for a reply already in hand. callSyncBasic relies on it to turn the null left
     * by onError into the ERROR_UNKNOWN JSON.
     */
    public static String getResponseString(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            Response errorResponse = new Response();
            errorResponse.setCode(ResponseError.ERROR_UNKNOWN.getCode());
            errorResponse.setMessage(ResponseError.ERROR_UNKNOWN.getMessage());
            responseString = errorResponse.toJsonString();
        }
        HardwareLogUtils.d("CommandCall getResponseString responseString:" + responseString);
        return responseString;
    }
}
