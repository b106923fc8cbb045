/*
 * Callback for an operation's outcome: success, or failure with a message.
 */
package com.aliyun.damo.adlab.nasa.account.proxy.callback;

public interface MOZICallBack {

    void CallSuccess();

    void CallFail(String msg);
}
