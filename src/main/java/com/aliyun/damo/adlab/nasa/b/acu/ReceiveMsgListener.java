/*
 * Callback for raw received bytes and for a completed connection.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

public interface ReceiveMsgListener {

    void receiveMsg(byte[] data);

    void connectSuccess();
}
