// Stand-in for Alibaba's Agoo push SDK (com.taobao.agoo): result of TaobaoRegister.register.
package com.taobao.agoo;

public abstract class IRegister {
    /** Called with the device token. */
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}
