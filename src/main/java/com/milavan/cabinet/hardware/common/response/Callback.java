/*
 * Generic listener that receives a Response subtype when a long-running command finishes.
 */
package com.milavan.cabinet.hardware.common.response;

/**
 * 执行某些耗时命令，完成时发出通知
 */
public interface Callback<T extends Response> {
    void onComplete(T response);
}
