package com.milavan.iot.communication.service;

import com.milavan.iot.communication.IOTNotifyListener;
import com.milavan.iot.communication.IOTRequestListener;
import com.milavan.iot.communication.RPCResponse;
import com.milavan.iot.communication.ReportCallback;
import com.milavan.iot.communication.entity.RPCRequest;
import com.milavan.iot.communication.entity.ReportEvent;

/**
 *
 * 上报rpc服务相关的接口类
 */

public interface IOTReportService {

    /**
     *  向远程服务上报事件
     *
     * @param packageName  包名
     * @param reportData   上报数据。
     * @param callback     回调函数。
     */
    void report(final String packageName, final ReportEvent reportData,final ReportCallback callback);

    /**
     *
     * 发送请求
     */
    RPCResponse request(final String packageName, final RPCRequest rpcRequest);

    /**
     *
     * 添加请求监听器
     * @param packageName  包名
     * @param action       操作
     * @param listener     监听请求
     */
    void addRequestListener(final String packageName, final String action, final IOTRequestListener listener);
    /**
     *
     * 添加通知监听器
     * @param packageName      包名
     */
    void addIOTNotifyListener(final String packageName, final IOTNotifyListener notifyListener);



    /**
     * 查询数据
     * @param command 命令
     * @return 返回的数据
     */
    String obtainData(final String command);
}
