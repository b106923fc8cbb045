/*
 * Holds a barcode's text, position, height, line width, type and rotation from construction, then
 * replays them onto a printer when executed; null or empty text makes execute do nothing.
 */
package com.milavan.print.bleprint.command;

import android.text.TextUtils;

import com.milavan.print.bleprint.interfaces.IOutPrinter;

public class DrawBarCodeCommand implements IPrintCommand {
    private String text;
    private int    x;
    private int    y;
    private int    height;
    private int    lineWidth;
    private int    type;
    private int    rotation;

    public DrawBarCodeCommand(String text, int x, int y, int height, int lineWidth, int type, int rotation) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.height = height;
        this.lineWidth = lineWidth;
        this.type = type;
        this.rotation = rotation;
    }

    @Override
    public void execute(IOutPrinter printer) {
        // TextUtils.isEmpty treats null and "" alike, so a command built without text is skipped
        // instead of being sent to the printer.
        if (!TextUtils.isEmpty(text)) {
            printer.drawBarCode(text, x, y, height, lineWidth, type, rotation);
        }
    }
}
