package com.aliyun.damo.adlab.nasa.common.base;

/**
 * Description: 网络请求的结果
 */
public class HttpResponse<T> {
    /**
     * Starts false, so a response counts as failed until this is set.
     */
    private boolean isSuccess = false;
    private String code;      //标记结果是哪个code返回的
    private String msg;      //错误原因
    public T data;           //泛型
}
