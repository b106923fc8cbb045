/*
 * Base callback: subclasses must handle success, while onError does nothing unless overridden.
 */
package com.aliyun.damo.adlab.nasa.base.network;

public abstract class MtopCallback<T> {
    public abstract void onSuccess(T data);

    public void onError(Throwable throwable){}
}
