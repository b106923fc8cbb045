/*
 * Extends AbsPrinter over a Bluetooth socket, with every page, drawing, image, feed and print
 * override left empty. Calls on it write nothing and return at once.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

public class CommonPrinter extends AbsPrinter {

    /**
     * Hands the socket to AbsPrinter and keeps no state of its own.
     */
    public CommonPrinter(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public void drawText(String content, int x, int y, int width, int nfontSize, int style, int orientation) {

    }

    @Override
    public void drawDashLine(int width, int startx, int starty, int endx, int endy, int disappear, int appear, int mode) {

    }

    @Override
    public void drawRect(int borderWidth, int x, int y, int x1, int y1, int borderWidth1) {

    }

    @Override
    public void drawRectFill(int width, int x, int y, int height, int mode) {

    }

    @Override
    public void drawQRCode(String content, int x, int y, int recWidth, int recHeight, int qrcodeEcc, int orientation) {

    }

    @Override
    public void drawBarCode(String content, int x, int y, int nwidth, int nheight, int align, int orientation) {

    }

    @Override
    public void drawLine(int width, int startx, int starty, int endx, int endy, int thickness) {

    }

    @Override
    public void setPage(int width, int height, int orientation) {

    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {

    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {

    }

    @Override
    public void feedToNextLabel() {

    }

    /**
     * Writes no command and calls no listener.
     */
    @Override
    public void print() {
    }
}
