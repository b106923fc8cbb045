// Stand-in for Alibaba's Agoo push SDK (com.taobao.agoo): result of alias calls.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMsg);
}
