package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * Xprinter label printers (XP-P323B): TSPL, the command style GpPrinter starts, with each command
 * on its own CRLF-terminated line. Sizes come in dots at 8 dots per mm; the draw arguments have the
 * same meaning as in BtpPrinter.
 */
public class XPrinter extends AbsPrinter {

    private static final int DOTS_PER_MM = 8;

    /**
     * TSPL status query ESC ! ?; the one-byte reply has a bit per condition.
     */
    private static final byte[] COMMAND_STATUS = {0x1b, 0x21, 0x3f};
    private static final int STATUS_HEAD_OPEN = 0x01;
    private static final int STATUS_PAPER_JAM = 0x02;
    private static final int STATUS_OUT_OF_PAPER = 0x04;
    private static final int STATUS_OUT_OF_RIBBON = 0x08;
    private static final int STATUS_PRINTING = 0x20;

    public XPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * Page size and the gap between labels, in dots; the page buffer is cleared.
     */
    @Override
    public void setPage(int width, int height, int gap) {
        write(String.format("SIZE %d mm,%d mm\r\n", width / DOTS_PER_MM, height / DOTS_PER_MM));
        write(String.format("GAP %d mm,0 mm\r\n", Math.max(0, gap) / DOTS_PER_MM));
        write("CLS\r\n");
    }

    /**
     * Font TSS24.BF2 (24 dots, Chinese and ASCII) scaled to the nearest multiple of 24 dots. Bold
     * and the other styles are not available.
     */
    @Override
    public void drawText(String content, int x, int y, int color, int fontSize, int style, int orientation) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int scale = Math.max(1, Math.round(fontSize / 24f));
        write(String.format("TEXT %d,%d,\"TSS24.BF2\",%d,%d,%d,\"%s\"\r\n",
                x, y, rotation(orientation), scale, scale, quote(content)));
    }

    /**
     * Dashed lines are not supported.
     */
    @Override
    public void drawDashLine(int color, int x1, int y1, int x2, int y2, int lineWidth, int space, int len) {
    }

    @Override
    public void drawRect(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        write(String.format("BOX %d,%d,%d,%d,%d\r\n",
                Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), lineWidth));
    }

    /**
     * Fills the rectangle black, or clears it for the white colour.
     */
    @Override
    public void drawRectFill(int color, int x1, int y1, int x2, int y2) {
        area(color == CNC_BLUETOOTH_PRINT_COLOR_WHITE ? "ERASE" : "BAR",
                Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * lineWidth is the module size in dots; ecc 0 to 3 is L, M, Q, H.
     */
    @Override
    public void drawQRCode(String content, int x, int y, int lineWidth, int version, int ecc, int orientation) {
        if (TextUtils.isEmpty(content) || lineWidth < 1) {
            return;
        }
        String level = "H";
        switch (ecc) {
            case 0:
                level = "L";
                break;
            case 1:
                level = "M";
                break;
            case 2:
                level = "Q";
                break;
        }
        write(String.format("QRCODE %d,%d,%s,%d,A,%d,\"%s\"\r\n",
                x, y, level, lineWidth, rotation(orientation), quote(content)));
    }

    /**
     * height is the bar height and lineWidth the narrow bar width in dots; the types are those of
     * BtpPrinter. No text line is printed under the bars.
     */
    @Override
    public void drawBarCode(String content, int x, int y, int height, int lineWidth, int type, int orientation) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String code = "128";
        switch (type) {
            case 1:
                code = "39";
                break;
            case 2:
                code = "93";
                break;
            case 3:
                code = "CODA";
                break;
            case 4:
                code = "EAN8";
                break;
            case 5:
                code = "EAN13";
                break;
            case 6:
                code = "UPCA";
                break;
            case 7:
                code = "UPCE";
                break;
            case 8:
                code = "25";
                break;
        }
        int narrow = Math.max(1, lineWidth);
        write(String.format("BARCODE %d,%d,\"%s\",%d,0,%d,%d,%d,\"%s\"\r\n",
                x, y, code, height, rotation(orientation), narrow, narrow * 2, quote(content)));
    }

    /**
     * Horizontal and vertical lines only; a slanted line is not drawn.
     */
    @Override
    public void drawLine(int color, int x1, int y1, int x2, int y2, int lineWidth) {
        String command = color == CNC_BLUETOOTH_PRINT_COLOR_WHITE ? "ERASE" : "BAR";
        if (y1 == y2) {
            area(command, Math.min(x1, x2), y1, Math.abs(x2 - x1), lineWidth);
        } else if (x1 == x2) {
            area(command, x1, Math.min(y1, y2), lineWidth, Math.abs(y2 - y1));
        }
    }

    /**
     * One bit per pixel, rows top first; a dark pixel is a 0 bit, which TSPL prints.
     */
    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < bytesPerRow * 8; col++) {
                boolean dark = col < width && isDark(bitmap.getPixel(col, row));
                if (!dark) {
                    data[row * bytesPerRow + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        byte[] head = String.format("BITMAP %d,%d,%d,%d,0,", x, y, bytesPerRow, height).getBytes();
        command.write(head, 0, head.length);
        command.write(data, 0, data.length);
        command.write('\r');
        command.write('\n');
        write(command.toByteArray());
    }

    @Override
    public void feedToNextLabel() {
        write("FORMFEED\r\n");
    }

    /**
     * Prints the page, then reads the status: head open, jam, no paper or no ribbon fail with that
     * status bit, anything else succeeds. Without a reply no result is reported.
     */
    @Override
    public void print() {
        write("PRINT 1,1\r\n");
        byte[] reply = query(COMMAND_STATUS, 1);
        if (reply.length == 0 || mPrintListener == null) {
            return;
        }
        int faults = reply[0] & (STATUS_HEAD_OPEN | STATUS_PAPER_JAM | STATUS_OUT_OF_PAPER | STATUS_OUT_OF_RIBBON);
        if (faults != 0) {
            mPrintListener.onPrintFail(faults);
        } else {
            mPrintListener.onPrintSuccess();
        }
    }

    @Override
    public String getFirmwareVersion() {
        return readInfo(CommandConfig.commandVersion);
    }

    @Override
    public String getSN() {
        return readInfo(CommandConfig.commandSN);
    }

    /**
     * The TSPL status as the STATUS_ values of IPrinter: 0 ready, -1 no reply.
     */
    @Override
    public int getPrintStatus() {
        byte[] reply = query(COMMAND_STATUS, 1);
        if (reply.length == 0) {
            return -1;
        }
        int bits = reply[0] & 0xFF;
        int status = STATUS_OK;
        if ((bits & STATUS_HEAD_OPEN) != 0) {
            status |= STATUS_COVER_OPENED;
        }
        if ((bits & (STATUS_PAPER_JAM | STATUS_OUT_OF_PAPER | STATUS_OUT_OF_RIBBON)) != 0) {
            status |= STATUS_NOPAPER;
        }
        if ((bits & STATUS_PRINTING) != 0) {
            status |= STATUS_PRINTING;
        }
        return status;
    }

    private void area(String command, int x, int y, int width, int height) {
        write(String.format("%s %d,%d,%d,%d\r\n", command, x, y, width, height));
    }

    /**
     * The orientation turns counter-clockwise, as in CPCL; TSPL turns clockwise. Angles other than
     * 90, 180 and 270 print unturned.
     */
    private static int rotation(int orientation) {
        return orientation == 90 || orientation == 180 || orientation == 270 ? 360 - orientation : 0;
    }

    /**
     * A double quote inside a TSPL string is written as \["].
     */
    private static String quote(String content) {
        return content.replace("\"", "\\[\"]");
    }

    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 <= 127;
    }
}
