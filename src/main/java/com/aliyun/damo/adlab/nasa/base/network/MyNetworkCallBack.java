package com.aliyun.damo.adlab.nasa.base.network;

public interface MyNetworkCallBack<T> {
    void onSuccess(T data);
    /**
     * Does nothing by default, and AliNetUtil.request never calls it.
     */
    default void onFailure(){

    }
}
