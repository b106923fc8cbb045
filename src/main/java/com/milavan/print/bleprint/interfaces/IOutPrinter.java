/*
 * Declares the printer operations that callers and the draw commands use: setup and connection,
 * page size, drawing primitives, printing, label feed and firmware queries. Draw calls take page
 * coordinates, and print or print(realNumber) sends the composed page. Results come back through
 * the PrintListener set here, and connection changes come through the IBleStateChangeListener.
 */
package com.milavan.print.bleprint.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.milavan.print.bleprint.listener.PrintListener;
import com.milavan.print.bleprint.printer.PrinterConfig;

import java.io.File;

public interface IOutPrinter {
    /**
     * These are the values for the color argument of the draw methods.
     */
    int CNC_BLUETOOTH_PRINT_COLOR_BLACK = 0;// 黑
    int CNC_BLUETOOTH_PRINT_COLOR_WHITE = 1;// 白

    /**
     * Each style value is its own bit, so styles combine with bitwise OR; for example, STYLE_BOLD
     * | STYLE_UNDERLINE gives 5.
     */
    int STYLE_NO        = 0;//无效果
    int STYLE_BOLD      = 1;//粗体
    int STYLE_ITALIC    = 2;//斜体
    int STYLE_UNDERLINE = 4;//下划线


    boolean init(Context context);

    void setOnStateChangedListener(IBleStateChangeListener onStateChangedListener);

    void connect();

    void disconnect();

    boolean isConnect();

    void setPage(int width, int height, int gap);

    void setPrintListener(PrintListener listener);

    void setPrintConfig(PrinterConfig printConfig);

    void drawText(String text, int x, int y, int color, int fontSize, int style, int rotation);

    void drawLine(int color, int x1, int y1, int x2, int y2, int lineWidth);

    void drawRect(int color, int x1, int y1, int x2, int y2, int lineWidth);

    void drawBarCode(String text, int x, int y, int height, int lineWidth, int type, int rotation);

    void drawDashLine(int color, int x1, int y1, int x2, int y2, int lineWidth, int space, int len);

    void drawQRCode(String text, int x, int y, int lineWidth, int version, int ecc, int rotation);

    void drawRectFill(int color, int x1, int y1, int x2, int y2);

    /**
     * There are two drawImage overloads, one with an explicit size and one without;
     * DrawImageCommand scales the bitmap itself and calls the three-argument form.
     */
    void drawImage(Bitmap bitmap, int x, int y, int width, int height);

    void drawImage(Bitmap bitmap, int x, int y);

    void print();

    void print(int realNumber);

    void feedToNextLabel();

    void updateFirmware(File file, IUpdateProgress iUpdateProgress);

    String getFirmwareVersion();

    /**
     * BlePrinter's default returns -1 when a subclass supplies no status.
     */
    int getPrintStatus();



}
