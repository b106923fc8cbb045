package com.aliyun.damo.adlab.nasa.base.network;

public interface MyNetworkCallBack<T> {
    void onSuccess(T data);
    /**
     * Does nothing by default; AliNetUtil.request calls it when the request fails.
     */
    default void onFailure(){

    }
}
