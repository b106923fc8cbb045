/*
 * Holds a QR code's text, position, module width, version, level and rotation, and replays them
 * onto the printer on execute, skipping null or empty text.
 */
package com.milavan.print.bleprint.command;

import android.text.TextUtils;

import com.milavan.print.bleprint.interfaces.IOutPrinter;

public class DrawQRCodeCommand implements IPrintCommand {
    private String text;
    private int    x;
    private int    y;
    private int    unitWidth;
    private int    version;
    private int    level;
    private int    rotation;

    public DrawQRCodeCommand(String text, int x, int y, int unitWidth, int version, int level, int rotation) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.unitWidth = unitWidth;
        this.version = version;
        this.level = level;
        this.rotation = rotation;
    }

    @Override
    public void execute(IOutPrinter printer) {
        if (!TextUtils.isEmpty(text)) {
            // unitWidth fills the printer's lineWidth parameter, and level fills its ecc
            // parameter.
            printer.drawQRCode(text, x, y, unitWidth, version, level, rotation);
        }
    }
}
