/*
 * Typed success callback paired with a failure callback that carries no details.
 */
package com.aliyun.damo.adlab.nasa.base.network;

public interface DefaultMyNetworkCallBack<T> {
    void onSuccess(T data);
    void onFailure();
}
