/*
 * Waits for asynchronous RPC results with a fixed ten-second limit and also builds JSON response
 * strings. The callback variant reports failures through ReportCallback.onError using codes from
 * ErrorConstants. The returning variant only logs failures and falls back to a fresh instance of
 * the requested class. Logging goes through IOTLogUtils, so nothing is printed unless a logger is
 * set.
 */
package com.milavan.iot.communication.common;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.communication.ReportCallback;
import com.milavan.iot.communication.common.log.IOTLogUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * response转换工具类
 */
public class ResponseUtils {

    /**
     * Wait limit in milliseconds, as passed with TimeUnit.MILLISECONDS: 10 * 1000 = 10000 ms, i.e.
     * ten seconds.
     */
    private static final long FUTURE_GET_TIMEOUT = 10 * 1000;
    /**
     * Blocks the calling thread until the future completes and discards its value, so a successful
     * completion reports nothing to the callback. A failure produces a single onError call.
     */
    public static <T> void getResponseBy(Future<? extends T> future, Class<? extends T> tClass,
                                         ReportCallback reportCallback) {
        try {
            future.get(FUTURE_GET_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so code further up the calling
            // thread can still see the interruption.
            Thread.currentThread().interrupt();
            IOTLogUtils.e("执行中断: " + e);
            try {
                reportCallback.onError(
                        ErrorConstants.ERROR_CODE_RPC_SERVICE_INTERRUPTED
                        , ErrorConstants.ERROR_MSG_RPC_SERVICE_INTERRUPTED
                );
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        } catch (ExecutionException e) {
            try {
                // A failed task is reported with the same interrupted code and message as an
                // interruption.
                reportCallback.onError(
                        ErrorConstants.ERROR_CODE_RPC_SERVICE_INTERRUPTED
                        , ErrorConstants.ERROR_MSG_RPC_SERVICE_INTERRUPTED
                );
            } catch (RemoteException re) {
                re.printStackTrace();
            }
            IOTLogUtils.e("执行异常: " + e);
        } catch (TimeoutException e) {
            IOTLogUtils.e("超时异常: " + e);
            try {
                reportCallback.onError(
                        ErrorConstants.ERROR_CODE_REPORT_TIMEOUT
                        , ErrorConstants.ERROR_MSG_REPORT_TIMEOUT
                );
            } catch (RemoteException te) {
                te.printStackTrace();
            }
        }
    }

    /**
     * On interrupt, execution error, timeout, or a null value, it falls back to tClass's
     * no-argument constructor and returns null only if that also fails. For example, a timeout
     * with tClass Foo yields a new Foo.
     */
    public static <T> T getResponseBy(Future<? extends T> future, Class<? extends T> tClass) {
        T result = null;
        try {
            result = future.get(FUTURE_GET_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            IOTLogUtils.e("执行中断: " + e);
        } catch (ExecutionException e) {
            IOTLogUtils.e("执行异常: " + e);
        } catch (TimeoutException e) {
            IOTLogUtils.e("超时异常: " + e);
        }

        if (result == null) {
            try {
                result = tClass.newInstance();
            } catch (InstantiationException e) {
                IOTLogUtils.e("对象实例化异常(" + tClass.getName() + "): + " + e);
            } catch (IllegalAccessException e) {
                IOTLogUtils.e("类非法访问异常(" + tClass.getName() + "): + " + e);
            }

        }
        return result;
    }

    /**
     * 生成response
     */
    public static String getResponseJson(boolean isSuccess, String code, String msg, String data) {
        Response response = new Response();
        response.code = code;
        response.data = data;
        response.message = msg;
        response.isSuccess = isSuccess;
        // 转成json字符串返回
        return JSON.toJSONString(response);
    }

    /**
     * 生成response
     */
    public static String getResponseJson(boolean isSuccess) {
        // Success flag only, with empty strings for code, message and data.
        return getResponseJson(isSuccess, "", "", "");
    }

}
