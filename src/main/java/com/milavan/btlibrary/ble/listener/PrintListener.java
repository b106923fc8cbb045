/*
 * Callbacks for an outcome: a message with an integer argument and error code, a success, or a
 * failure with an error code.
 */
package com.milavan.btlibrary.ble.listener;

public interface PrintListener {

    void onGetMessage(final int arguments, int errorCode, String message);

    void onPrintSuccess();

    void onPrintFail(int errorCode);

}
