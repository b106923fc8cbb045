/*
 * Callback pair that reports whether a printer connection succeeded or failed.
 */
package com.milavan.print.bleprint.interfaces;

public interface IBleStateChangeListener {
    void onConnectSuccess();
    void onConnectFailed();
}
