/*
 * Callback with two outcomes, for a connection that succeeds or fails.
 */
package com.milavan.print.bleprint.listener;

public interface OnSocketConnectionListener {
    void onSuccess();

    void onFail();
}
