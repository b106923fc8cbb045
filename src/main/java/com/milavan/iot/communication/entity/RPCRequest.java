/*
 * Serializable message carrying a route name in action, a timeout in milliseconds and a payload of
 * type T.
 */
package com.milavan.iot.communication.entity;

import java.io.Serializable;

public class RPCRequest<T> implements Serializable {
    public String action;
    /**
     * Defaults to 30*1000 = 30000 ms; the two-argument constructor and the no-argument constructor
     * keep this default.
     */
    public long timeout = 30*1000;
    public T data;

    public RPCRequest() {
    }

    public RPCRequest(String route,long timeout,T data) {
        this.action = route;
        this.timeout = timeout;
        this.data = data;
    }
    public RPCRequest(String route,T data) {
        this.action = route;
        this.data = data;
    }

    @Override
    public String toString() {
        return "RPCRequest{" +
            "action='" + action + '\'' +
            ", timeout=" + timeout +
            ", data=" + data +
            '}';
    }
}
