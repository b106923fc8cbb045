/*
 * Forwards every page and draw call, and feedToNextLabel, unchanged to the IOutPrinter that
 * driver() returns, with the same arguments in the same order. Subclasses supply driver() and
 * whatever else BlePrinter still needs, such as connecting and printing. driver() is called again
 * on each forwarded call, so every call reaches the driver returned at that moment. Nothing is
 * buffered or checked here, so a null driver fails with a NullPointerException on the first call.
 */
package com.milavan.print.bleprint.printer;

import android.graphics.Bitmap;

import com.milavan.print.base.IOutPrinter;

/**
 * A printer of the BLE interface whose page and draw calls go, as they are, to a socket printer
 * driver: the drivers take the draw arguments in the same order and meaning.
 */
public abstract class DelegatingBlePrinter extends BlePrinter {

    /**
     * The address goes unchanged to the BlePrinter constructor; this class keeps no state of its
     * own.
     */
    protected DelegatingBlePrinter(String address) {
        super(address);
    }

    /**
     * The driver the page and draw calls go to.
     */
    protected abstract IOutPrinter driver();

    @Override
    public void setPage(int width, int height, int gap) {
        driver().setPage(width, height, gap);
    }

    @Override
    public void drawText(String text, int x, int y, int color, int fontSize, int style, int rotation) {
        driver().drawText(text, x, y, color, fontSize, style, rotation);
    }

    @Override
    public void drawLine(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        driver().drawLine(color, x1, y1, x2, y2, lineWidth);
    }

    @Override
    public void drawRect(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        driver().drawRect(color, x1, y1, x2, y2, lineWidth);
    }

    @Override
    public void drawBarCode(String text, int x, int y, int height, int lineWidth, int type, int rotation) {
        driver().drawBarCode(text, x, y, height, lineWidth, type, rotation);
    }

    @Override
    public void drawDashLine(int color, int x1, int y1, int x2, int y2, int lineWidth, int space, int len) {
        driver().drawDashLine(color, x1, y1, x2, y2, lineWidth, space, len);
    }

    @Override
    public void drawQRCode(String text, int x, int y, int lineWidth, int version, int ecc, int rotation) {
        driver().drawQRCode(text, x, y, lineWidth, version, ecc, rotation);
    }

    @Override
    public void drawRectFill(int color, int x1, int y1, int x2, int y2) {
        driver().drawRectFill(color, x1, y1, x2, y2);
    }

    /**
     * Each drawImage overload maps to the driver's overload with the same arguments, so a call
     * with no size reaches the driver without one.
     */
    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        driver().drawImage(bitmap, x, y, width, height);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        driver().drawImage(bitmap, x, y);
    }

    @Override
    public void feedToNextLabel() {
        driver().feedToNextLabel();
    }
}
