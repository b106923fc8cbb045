/*
 * Holds a text item's content, position, color, font size, style flags and rotation, and replays
 * them into the printer's drawText on execute.
 */
package com.milavan.print.bleprint.command;

import com.milavan.print.bleprint.interfaces.IOutPrinter;

public class DrawTextCommand implements IPrintCommand {
    private String text;
    private int    x;
    private int    y;
    private int    color;
    private int    fontSize;
    private int    style;
    private int    rotation;

    public DrawTextCommand(String text, int x, int y, int color, int fontSize, int style, int rotation) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = color;
        this.fontSize = fontSize;
        this.style = style;
        this.rotation = rotation;
    }

    @Override
    public void execute(IOutPrinter printer) {
        // Unlike the barcode and QR commands, this does not check for null or empty text, so the
        // printer receives that case as is.
        printer.drawText(text, x, y, color, fontSize, style, rotation);
    }
}
