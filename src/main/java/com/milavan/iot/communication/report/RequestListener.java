/*
 * Handles an RPC request whose payload has type T and returns the response directly.
 */
package com.milavan.iot.communication.report;

import com.milavan.iot.communication.RPCResponse;
import com.milavan.iot.communication.entity.RPCRequest;

public interface RequestListener<T> {
    /**
     * 请求监听处理
     * @param rpcRequest
     * @return
     */
    RPCResponse onRequest(RPCRequest<T> rpcRequest);
}
