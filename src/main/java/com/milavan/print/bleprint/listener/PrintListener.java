/*
 * Print job callback: success, failure with an int code, and messages with printed and total
 * counts.
 */
package com.milavan.print.bleprint.listener;

public interface PrintListener {

    void onPrintSuccess();

    void onPrintFail(int code);

    void onGetMessage(int currentPrintedCount, int totalCount, String msg);

}
