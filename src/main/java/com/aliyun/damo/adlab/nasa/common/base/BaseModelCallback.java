/*
 * Single-method callback that hands a result of type T back.
 */
package com.aliyun.damo.adlab.nasa.common.base;

/**
 * Description: 网络请求的结果的回调
 */
public interface BaseModelCallback<T> {
     void onResult(T result);
}
