/*
 * Pairs of error codes and readable messages that are handed together to ReportCallback.onError
 * when a report call fails, where each ERROR_CODE_X goes with its ERROR_MSG_X. Each code value
 * repeats its own constant name without the prefix, so callers can compare on the English code
 * while the message carries the Chinese text.
 */
package com.milavan.iot.communication.common;

public class ErrorConstants {
    /**
     * report回调时如果出现异常，则回传异常码
     */
    // rpc未连接异常
    public static final String ERROR_CODE_RPC_SERVICE_NOT_CONNECTED = "RPC_SERVICE_NOT_CONNECTED";
    public static final String ERROR_MSG_RPC_SERVICE_NOT_CONNECTED = "远程服务未连接";
    // rpc未返回响应结果异常
    public static final String ERROR_CODE_RPC_NOT_RESPONSE = "RPC_NOT_RESPONSE";
    public static final String ERROR_MSG_RPC_NOT_RESPONSE = "RPC请求无响应";
    // rpc执行中断
    public static final String ERROR_CODE_RPC_SERVICE_INTERRUPTED = "RPC_SERVICE_INTERRUPTED";
    public static final String ERROR_MSG_RPC_SERVICE_INTERRUPTED = "远程服务执行中断";
    // 托管服务app未安装
    public static final String ERROR_CODE_MANAGE_APP_NOT_INSTALL = "MANAGE_APP_NOT_INSTALL";
    public static final String ERROR_MSG_MANAGE_APP_NOT_INSTALL = "服务app未安装";
    // report返回的data为空
    public static final String ERROR_CODE_REPORT_DATA_IS_NULL = "REPORT_DATA_IS_NULL";
    public static final String ERROR_MSG_REPORT_DATA_IS_NULL = "返回的reportData为空";
    // report请求超时
    public static final String ERROR_CODE_REPORT_TIMEOUT = "REPORT_TIMEOUT";
    public static final String ERROR_MSG_REPORT_TIMEOUT = "reportData 请求超时";
    // action参数值为空
    public static final String ERROR_CODE_ACTION_DATA_IS_NULL = "ACTION_DATA_IS_NULL";
    public static final String ERROR_MSG_ACTION_DATA_IS_NULL = "action不能为空";

}
