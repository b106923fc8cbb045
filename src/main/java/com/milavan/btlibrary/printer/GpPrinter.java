/*
 * Turns page, text and line calls into comma- or space-separated label printer commands and writes
 * them over the Bluetooth socket. The rectangle, dashed line, QR code and barcode overrides are
 * empty and send nothing.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

public class GpPrinter extends AbsPrinter {

    public GpPrinter(BluetoothSocket socket) {
        super(socket);
    }


    @Override
    public void setPage(int width, int height, int gap) {

        // Sends the width and height as given. The third argument is not part of the command.
        write("SIZE " + width + " " + height);
    }

    /**
     * TEXT x,y,size,orientation,1,1,content
     */
    @Override
    public void drawText(String content, int x, int y, int width, int nfontSize, int style, int orientation) {
        int size = 1;
        // Font size 12 maps to size 2. Sizes 8, 16, 20 and any other value map to 1.
        switch (nfontSize) {
            case 8:
                size = 1;
                break;
            case 12:
                size = 2;
                break;
            case 16:
                size = 1;
                break;
            case 20:
                size = 1;
                break;
        }
        // Fields follow the order in the Javadoc, with the content appended as given and no
        // quoting.
        write("TEXT " + x + "," + y + "," + size + "," + orientation + ",1,1," + content);
    }

    @Override
    public void drawDashLine(int width, int startx, int starty, int endx, int endy, int disappear, int appear, int mode) {

    }

    @Override
    public void drawRect(int borderWidth, int x0, int y0, int x1, int y1, int borderWidth1) {

    }

    @Override
    public void drawRectFill(int width, int x0, int y0, int x1, int y1) {

    }

    @Override
    public void drawQRCode(String content, int x, int y, int recWidth, int recHeight, int qrcodeEcc, int orientation) {
    }

    @Override
    public void drawBarCode(String content, int x, int y, int nwidth, int nheight, int align, int orientation) {

    }

    @Override
    public void drawLine(int width, int x0, int y0, int x1, int y1, int wordspace) {

        // BAR takes a start point and a size rather than an end point: (10, 20) to (110, 23) gives
        // BAR 10 20 100 3, and reversed points give negative sizes.
        write("BAR " + x0 + " " + y0 + " " + (x1 - x0) + " " + (y1 - y0));

    }
}
