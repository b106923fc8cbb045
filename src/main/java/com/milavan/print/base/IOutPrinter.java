/*
 * Declares what a label printer implementation offers: set the page, draw text, bar and QR codes,
 * images, lines and rectangles at int coordinates, then print once or a given number of times. It
 * also covers status, serial number, firmware version and read timeout queries, firmware update
 * with progress callbacks, and config and listener hooks.
 */
package com.milavan.print.base;

import android.graphics.Bitmap;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.PrinterConfig;

import java.io.File;

public interface IOutPrinter {


    /**
     * The style values are distinct bits, so they can be combined: STYLE_BOLD | STYLE_UNDERLINE is
     * 5, and each bit can still be tested on its own.
     */
    int STYLE_NO = 0;
    int STYLE_BOLD = 1;
    int STYLE_ITALIC = 2;
    int STYLE_UNDERLINE = 4;

    /**
     * Color codes for the color parameter of the text, line and rectangle methods.
     */
    int CNC_BLUETOOTH_PRINT_COLOR_BLACK = 0;
    int CNC_BLUETOOTH_PRINT_COLOR_WHITE = 1;

    boolean init();

    void print();

    int getPrintStatus();

    //get sn
    String getSN();

    void setPage(int pageWidth, int pageHeight, int pageGap);

    void drawText(String text, int x, int y, int color, int fontSize, int style, int rotation);

    void drawBarCode(String text, int x, int y, int height, int lineWidth, int type, int rotation);

    void drawQRCode(String text, int x, int y, int lineWidth, int version, int ecc, int rotation);

    void drawImage(Bitmap bitmap, int x, int y);

    void drawImage(Bitmap bitmap, int x, int y, int width, int height);

    void drawLine(int color, int x1, int y1, int x2, int y2, int lineWidth);

    void drawDashLine(int color, int x1, int y1, int x2, int y2, int lineWidth, int space, int len);

    void drawRectFill(int color, int x1, int y1, int x2, int y2);

    //  draw a rect without fill
    void drawRect(int color, int x1, int y1, int x2, int y2, int lineWidth);

    void feedToNextLabel();

    void setReadTimeOut(int timeout);

    void print(int count);

    /**
     * Progress and failure are reported through the given IUpdateProgress.
     */
    void updateFirmware(File file, IUpdateProgress progress);

    void setPrintConfig(PrinterConfig config);
    void setPrintListener(PrintListener listener);

    String getFirmwareVersion();

}
