/*
 * Holds a rectangle outline's color, two corner points and stroke width, and on execute passes
 * them straight to the printer's drawRect without checking them.
 */
package com.milavan.print.bleprint.command;

import com.milavan.print.bleprint.interfaces.IOutPrinter;

public class DrawRectCommand implements IPrintCommand {
    private int color;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private int lineWidth;

    public DrawRectCommand(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        this.color = color;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.lineWidth = lineWidth;
    }

    @Override
    public void execute(IOutPrinter printer) {
        printer.drawRect(color, x1, y1, x2, y2, lineWidth);
    }
}
