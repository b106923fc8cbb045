/*
 * Printer implementation that does no device I/O. Each page and drawing call only writes an
 * error-level log entry naming the method. Connection, print and label-feed calls do nothing, and
 * isConnect always returns false. Reads return an empty array and writes return false. Running
 * commands against it therefore gives one log line per call, in the order the calls arrived.
 */
package com.milavan.print.bleprint.printer;

import android.graphics.Bitmap;
import android.util.Log;

import com.milavan.print.bleprint.interfaces.IBleStateChangeListener;

public class DemoPrinter extends BlePrinter {
    /**
     * Log tag for every entry this class writes.
     */
    private static final String TAG = "DemoPrinter";

    public DemoPrinter(String address) {
        super(address);
    }

    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }

    /**
     * The listener is discarded, so this class never calls onConnectSuccess or onConnectFailed.
     */
    @Override
    public void setOnStateChangedListener(IBleStateChangeListener onStateChangedListener) {
    }

    @Override
    public boolean isConnect() {
        // Always false, even after connect() is called.
        return false;
    }

    @Override
    public void setPage(int width, int height, int gap) {
        // Uses Log.e, so entries appear at error level even though nothing has failed.
        Log.e(TAG, "setPage");
    }

    @Override
    public void drawText(String text, int x, int y, int color, int fontSize, int style, int rotation) {
        Log.e(TAG, "drawText");
    }

    @Override
    public void drawLine(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        Log.e(TAG, "drawLine");
    }

    @Override
    public void drawBarCode(String text, int x, int y, int height, int lineWidth, int type, int rotation) {
        Log.e(TAG, "drawBarCode");
    }

    @Override
    public void drawRect(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        Log.e(TAG, "drawRect");
    }

    @Override
    public void drawRectFill(int color, int x1, int y1, int x2, int y2) {
        Log.e(TAG, "drawRectFill");
    }

    @Override
    public void drawDashLine(int color, int x1, int y1, int x2, int y2, int lineWidth, int space, int len) {
        Log.e(TAG, "drawDashLine");
    }

    @Override
    public void drawQRCode(String text, int x, int y, int lineWidth, int version, int ecc, int rotation) {
        Log.e(TAG, "drawQRCode");
    }

    /**
     * Both drawImage overloads log the same message, so the log cannot tell them apart.
     */
    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        Log.e(TAG, "drawImage");
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        Log.e(TAG, "drawImage");
    }

    /**
     * print does nothing, and the inherited print(int) only calls this, so it does nothing as
     * well.
     */
    @Override
    public void print() {

    }

    @Override
    public void feedToNextLabel() {

    }

    @Override
    public byte[] read(int readNumber) {
        // Returns a zero-length array, not null, so reading its length does not throw.
        return new byte[0];
    }

    @Override
    public boolean write(byte[] bs) {
        // Reports failure for every byte array; the string and timed writes inherited from
        // BlePrinter also return false.
        return false;
    }
}
