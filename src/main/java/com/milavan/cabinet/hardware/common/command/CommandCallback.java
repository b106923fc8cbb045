package com.milavan.cabinet.hardware.common.command;

/**
 * Single-method callback. CommandCall invokes it with the event's data string.
 */
public interface CommandCallback<T> {

    /**
     * 请求完成回调及通知
     *
     * @param result 响应值（任意类型）
     */
    void onComplete(T result);
}
