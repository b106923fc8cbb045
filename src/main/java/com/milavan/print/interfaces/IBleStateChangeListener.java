/*
 * Callback pair for the outcome of a Bluetooth connection attempt: success or failure.
 */
package com.milavan.print.interfaces;

public interface IBleStateChangeListener {

    void onConnectSuccess();
    void onConnectFailed();
}
