/*
 * Turns page, text, shape, code, image and print calls into text commands for a label printer and
 * sends each one through write on the Bluetooth socket. Positions and sizes are in printer dots.
 * setPage opens the page with its width and height, each draw method adds one element, and print
 * closes the page, asks for a status reply and reports the result to mPrintListener. Images pass
 * through ImageFormatConvert and _getGreyLevel into a buffer of one bit per pixel, which drawImage
 * inverts, masks and reorders before sending it as hex.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;

import java.util.Arrays;

/**
 * btp 标签
 */
public class BtpPrinter extends AbsPrinter {

    /**
     * Orientation value last passed to setPage.
     */
    protected int mOrientation;

    public BtpPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * 单位：打印点
     */
    @Override
    public void setPage(int width, int height, int orientation) {
        mOrientation = orientation;
        StringBuffer sbTscCommand = new StringBuffer();
        // Page header: the height goes into this line and again into PH below, while the other
        // numbers are fixed.
        sbTscCommand.append(String.format("! 0 200 200 %d 1\r\n", height));
        // Sets dots as the unit, so PW, PH and all later coordinates are read as dots.
        sbTscCommand.append(String.format("IN-DOTS\r\n"));
        sbTscCommand.append(String.format("PW %d\r\n", width));
        sbTscCommand.append(String.format("PH %d\r\n", height));
        String sTscCommand = sbTscCommand.toString();
        write(sTscCommand);
    }

    /**
     * 单位：打印点
     * 不支持行宽
     */
    @Override
    public void drawText(String content, int x, int y, int width, int nfontSize, int style, int orientation) {

        // Null or empty content writes nothing, so no bold or magnification command is sent
        // either.
        if (!TextUtils.isEmpty(content)) {
            String templateText = CommonCommand.TEXT;
            // Orientation 0, 90, 180 or 270 picks the rotated text template, and any other value
            // keeps plain TEXT.
            switch (orientation) {
                case 0:
                    templateText = CommonCommand.TEXT;
                    break;
                case 90:
                    templateText = CommonCommand.TEXT90;
                    break;
                case 180:
                    templateText = CommonCommand.TEXT180;
                    break;
                case 270:
                    templateText = CommonCommand.TEXT270;
                    break;
            }
            // 1,粗体
            boolean isBold = ((style & 1) == 1);

            String fontId = "3";
            int wScale = 1;
            // Each listed size pairs a font ID with a magnification of 1 to 3. For example, 48
            // gives font 8 at scale 2, so setMag("2", "2") runs before the text. Any size not
            // listed falls back to font 55 at scale 1.
            switch (nfontSize) {
                case 20:
                    fontId = "3";
                    wScale = 1;
                    break;
                case 24:
                    fontId = "8";
                    wScale = 1;
                    break;
                case 28:
                    fontId = "7";
                    wScale = 1;
                    break;
                case 32:
                    fontId = "4";
                    wScale = 1;
                    break;
                case 40:
                    fontId = "3";
                    wScale = 2;
                    break;
                case 48:
                    fontId = "8";
                    wScale = 2;
                    break;
                case 56:
                    fontId = "7";
                    wScale = 2;
                    break;
                case 64:
                    fontId = "4";
                    wScale = 2;
                    break;
                case 72:
                    fontId = "8";
                    wScale = 3;
                    break;
                case 84:
                    fontId = "7";
                    wScale = 3;
                    break;
                case 96:
                    fontId = "4";
                    wScale = 3;
                    break;
                default:
                    fontId = "55";
                    wScale = 1;
                    break;
            }
            // Bold and magnification are set just before the text line and reset to bold off and
            // scale 1 just after it, so they don't carry into later elements. Any exception is
            // printed and dropped.
            try {
                if (isBold) {
                    setBold("1");
                }
                setMag(String.valueOf(wScale), String.valueOf(wScale));
                // Text line: template, font ID, a size field of 0, x, y, then the content as
                // given.
                write(String.format("%s %s %s %d %d %s\r\n", templateText, fontId, "0", x, y, content));
                setMag("1", "1");
                if (isBold) {
                    setBold("0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 虚线不支持
     */
    @Override
    public void drawDashLine(int width, int startx, int starty, int endx, int endy, int disappear, int appear, int mode) {


    }

    /**
     * 单位：打印点
     *
     * @param x            矩形起点x 坐标
     * @param y            矩形起点y 坐标
     * @param x1           矩形终点x 坐标
     * @param y1           矩形终点y 坐标
     * @param lineWidth    边框宽度
     */
    @Override
    public void drawRect(int color, int x, int y, int x1, int y1, int lineWidth) {

        // The colour is not used.
        write(String.format("BOX %d %d %d %d %d\r\n", x, y, x1, y1, lineWidth));
    }

    /**
     * 绘制填充矩形（反色线条）
     *
     * @param x  矩形起点x 坐标
     * @param y  矩形起点y 坐标
     * @param x1 矩形终点x 坐标
     * @param y1 矩形终点y 坐标，与y 的差为填充高度
     */
    @Override
    public void drawRectFill(int color, int x, int y, int x1, int y1) {

        // This draws an inverted band from (x, y) to (x1, y), as thick as |y1 - y|. For example, y
        // = 10 and y1 = 40 give a 30-dot band. The colour is ignored.
        write(String.format("INVERSE-LINE %d %d %d %d %d\r\n", x, y, x1, y, Math.abs(y1 - y)));
    }

    /*设置二维码
        不支持二维码行宽
         */
    @Override
    public void drawQRCode(String content, int x, int y, int nwidth, int nheight, int necclevel, int orientation) {

        // Nothing is written for null or empty content, or for a module size below 1.
        if (!TextUtils.isEmpty(content) && nwidth >= 1) {
            String templateBarcode = CommonCommand.BARCODE;
            // Printed side length from ParseXml, used only to move the anchor for 180 and 270.
            int qrcodeWidth = ParseXml.getQrcodeWidth(content, nwidth);
            switch (orientation) {
                case 0:
                    templateBarcode = CommonCommand.BARCODE;
                    break;
                case 90:
                    templateBarcode = CommonCommand.VBARCODE;
                    break;
                case 180:
                    templateBarcode = CommonCommand.BARCODE;
                    // For 180 the anchor moves back by the side on both axes. At (200, 200) with a
                    // side of 80, it becomes (120, 120).
                    x -= qrcodeWidth;
                    y -= qrcodeWidth;
                    break;
                case 270:
                    templateBarcode = CommonCommand.VBARCODE;
                    // For 270 the code uses the vertical template, with x moved left by the side
                    // and y moved down by it.
                    x -= qrcodeWidth;
                    y += qrcodeWidth;
                    break;
            }
            String sCorrLevel = "H";
            // Levels 0 to 3 select L, M, Q and H, and any other level keeps H.
            switch (necclevel) {
                case 0:
                    sCorrLevel = "L";
                    break;
                case 1:
                    sCorrLevel = "M";
                    break;
                case 2:
                    sCorrLevel = "Q";
                    break;
                case 3:
                    sCorrLevel = "H";
                    break;
            }
            StringBuffer sb = new StringBuffer();
            // Block is a header with nwidth as the unit size, then the level letter and A followed
            // by the content, then ENDQR to close it.
            sb.append(String.format("%s QR %d %d M 2 U %d\r\n", templateBarcode, x, y, nwidth));
            sb.append(String.format("%sA,", sCorrLevel));
            sb.append(content);
            sb.append("\r\nENDQR\r\n");
            String sQRcode = sb.toString();
            write(sQRcode);
        }
    }

    @Override
    public void drawBarCode(String content, int x, int y, int height, int lineWidth, int ntype, int orientation) {
        if (!TextUtils.isEmpty(content)) {
            // Bar width from ParseXml, used for the 180 and 270 offsets.
            int barcodeWidth = ParseXml.getBarcodeWidth(content, lineWidth);
            // VB stays only for 90 and 270. 0, 180 and any other value switch to horizontal B.
            String templateVBarcode = "VB";
            switch (orientation) {

                case 0:
                    templateVBarcode = "B";
                    break;
                case 90:
                    break;
                case 180:
                    templateVBarcode = "B";
                    // For 180 the anchor moves back by the bar width and height. (300, 100) with
                    // width 120 and height 50 becomes (180, 50).
                    x -= barcodeWidth;
                    y -= height;
                    break;
                case 270:
                    // For 270 the roles swap: x moves left by the height and y moves down by the
                    // width.
                    x -= height;
                    y += barcodeWidth;
                    break;
                default:
                    templateVBarcode = "B";
                    break;
            }
            StringBuffer sb = new StringBuffer();
            String sCode = CommonCommand.CODE128;
            // Types 0 to 8 each pick a symbology, and any other value keeps CODE128.
            switch (ntype) {
                case 1:
                    sCode = CommonCommand.CODE39;
                    break;
                case 2:
                    sCode = CommonCommand.CODE93;
                    break;
                case 0:
                    sCode = CommonCommand.CODE128;
                    break;
                case 3:
                    sCode = CommonCommand.CODABAR;
                    break;
                case 6:
                    sCode = CommonCommand.UPCA;
                    break;
                case 7:
                    sCode = CommonCommand.UPCE;
                    break;
                case 8:
                    sCode = CommonCommand.I2OF5;
                    break;
                case 4:
                    sCode = CommonCommand.EAN8;
                    break;
                case 5:
                    sCode = CommonCommand.EAN13;
                    break;
            }
            // Barcode line: template, symbology, narrow bar width lineWidth, a fixed 1, height, x,
            // y, then the content.
            sb.append(String.format("%s %s %d 1 %d %d %d %s\r\n", templateVBarcode, sCode, lineWidth, height, x, y, content));
            String sBarcode = sb.toString();
            write(sBarcode);
        }
    }

    /**
     * 单位：打印点
     */
    @Override
    public void drawLine(int color, int x, int y, int x1, int y1, int lineWidth) {

        // LINE takes both end points and the line width. The color argument is not sent.
        write(String.format("LINE %d %d %d %d %d\r\n", x, y, x1, y1, lineWidth));
    }

    /**
     * 绘制位图
     * <p/>
     * 单位：打印点
     */
    @Override
    public void drawImage(Bitmap bmp, int x, int y) {
        // A null bitmap throws at once, before anything is written.
        if (bmp == null) {
            throw new IllegalArgumentException();
        }
        int width = bmp.getWidth(); //bitmap image Width

        int height = bmp.getHeight(); //bitmap image height

        // Bytes per row, rounded up to a 32-bit boundary. Width 50 gives (50 + 31) / 32 = 2 words,
        // which is 64 bits or 8 bytes.
        int width1 = (width + 31) / 32 * 32 / 8;
        byte[] byteList = new byte[width1 * height];
        Arrays.fill(byteList, (byte) 0x0);
        // Two hex characters per buffer byte.
        int hex1Len = width1 * height * 2; //Bitmap to hex string storage space
        byte[] hex1wInfo = new byte[hex1Len]; // 图片数据16进制表示需要的个数(bitmap 数据转准备存储的字节数组)
        byte[] hex1 = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // ImageFormatConvert ORs bits into this zeroed buffer. It sets a bit for each pixel
        // brighter than 127 and stores the rows bottom-up.
        if (ImageFormatConvert(bmp, byteList) < 0) {
            throw new IllegalArgumentException();
        }
        //1)Invert every bit of the converted bitmap data
        for (int index = 0; index < byteList.length; index++) {
            // After inversion a set bit marks a dark pixel, but the padding bits past the image
            // width have turned to 1 as well.
            byteList[index] = (byte) (~byteList[index]); // Bitmap bitcast reversal toLocaltion data
        }
        //2)Clear the padding bits beyond the image width in every row
        byte[] nTestArry = {0x7F, (byte) 0xBF, (byte) 0xDF, (byte) 0xEF, (byte) 0xF7, (byte) 0xFB, (byte) 0xFD, (byte) 0xFE};

        byte nTestNum = (byte) 0x00;
        for (int row_cnt = 0; row_cnt < height; row_cnt++) {
            // Each mask clears one bit, most significant first. With width 50 and 8 bytes per row,
            // columns 50 to 63 are cleared in every row.
            for (int col_cnt = width; col_cnt < width1 * 8; col_cnt++) {
                nTestNum = nTestArry[col_cnt % 8];
                byteList[row_cnt * width1 + col_cnt / 8] &= nTestNum;
            }
        }

        //swap rows to reverse the line order
        byte[] tmpBuf = new byte[width1];
        int revIndex = 0;
        // Swapping row k with row height-1-k undoes the bottom-up order, so the top row comes
        // first. With an odd height the middle row stays in place.
        for (int revLine = 0; revLine < height / 2; revLine++) {
            //copy a line[revIndex] to buf
            revIndex = height - revLine - 1;
            System.arraycopy(byteList, revIndex * width1, tmpBuf, 0, width1);
            //copy a line[revLine] to line[revIndex]
            System.arraycopy(byteList, revLine * width1, byteList, revIndex * width1, width1);
            System.arraycopy(tmpBuf, 0, byteList, revLine * width1, width1);
        }
        //3)Convert the binary bitmap data into ASCII hex, two characters per byte
        for (int tmpCnt = 0; tmpCnt < byteList.length; tmpCnt++) {
            // The masks work on int values, so both indexes stay in 0 to 15 even for negative
            // bytes.
            hex1wInfo[tmpCnt * 2] = hex1[(byte) ((byteList[tmpCnt] & 0xf0) >> 4)];
            hex1wInfo[tmpCnt * 2 + 1] = hex1[(byte) (byteList[tmpCnt] & 0x0f)];
        }
        // Runs once: sends the EG header with the row width in bytes, the height and the position,
        // then the hex data, then CRLF.
        for (int index = 0; index < 1; index++) {
            String str = String.format("EG %d %d %d %d ", width1, height, x, y);

            write(str);
            write(hex1wInfo);
            write("\r\n");
        }

    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // Scales the bitmap to the given width and height with ImageUtils, then draws the result
        // pixel for pixel.
        bitmap = ImageUtils.resizeImage(bitmap, width, height);
        drawImage(bitmap, x, y);
    }

    @Override
    public void feedToNextLabel() {
        write("FORM\r\n");
    }

    @Override
    public void print() {
        StringBuffer sbTscCommand = new StringBuffer();
        sbTscCommand.append("FORM\r\n");
        sbTscCommand.append("PRINT\r\n");
        String sTscCommand = sbTscCommand.toString();
        write(sTscCommand);
        // The status query is sent in the same call, right after PRINT.
        resolve();
    }

    /**
     * Sends a fixed three-byte query and reads with a limit of 30. If no data comes back, or no
     * listener is set, no callback is made.
     */
    private void resolve() {
        write(new byte[]{0x10, 0x04, 0x02});
        byte[] data = read(30);
        if (!CollectionUtils.isEmpty(data) && mPrintListener != null) {
            try {
                // In the first byte, bit 0x04 counts as cover open and bit 0x20 as paper out.
                // Either one reports onPrintFail(1), and neither reports success.
                boolean coverOpen = (data[0] & 0x04) == 0x04;
                boolean paperOut = (data[0] & 0x20) == 0x20;
                if (coverOpen || paperOut) {
                    mPrintListener.onPrintFail(1);
                } else {
                    mPrintListener.onPrintSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Packs the bitmap into bytelist at one bit per pixel, most significant bit first, setting a
     * bit only where the grey level is above 127. bytelist must hold the padded row size times the
     * height and must start zeroed, since bits are only ORed in. Returns -1 for a null bitmap and
     * 0 otherwise.
     */
    public int ImageFormatConvert(Bitmap bmp, byte[] bytelist) {
        int rBitValue = 0;
        int rOffset = 0;
        int wOffset = 0;
        int width;
        int height;
        byte[] maskBit = new byte[]{(byte) 0x80, (byte) 0x40, (byte) 0x20,
                (byte) 0x10, (byte) 0x08, (byte) 0x04,
                (byte) 0x02, (byte) 0x01};

        if (bmp == null) {
            return -1;
        }

        height = bmp.getHeight();
        width = bmp.getWidth();
        wOffset = 0;
        // rows are written bottom-up: the last bitmap row goes first
        for (int i = height - 1; i >= 0; i--) {
            // Bitmap row i lands at output row height-1-i. With height 3, row 2 is written first,
            // at offset 0.
            wOffset = (width + 31) / 32 * 32 / 8 * (height - 1 - i);
            rBitValue = 0;
            for (int j = 0; j < width; j++) {
                int p = bmp.getPixel(j, i);
                if (_getGreyLevel(p, 1) > 127) {
                    bytelist[wOffset + (rBitValue >> 3)] |= maskBit[rBitValue % 8];
                }
                rBitValue++;
            }

        }
        return 0;
    }

    /**
     * Mean of red, green and blue, times fPercent, capped at 255. For example, (200, 100, 30) with
     * fPercent 1 gives 110, which ImageFormatConvert treats as dark.
     */
    public int _getGreyLevel(int c, float fPercent) {
        int ret = (int) (fPercent * ((float) (Color.red(c) + Color.green(c) + Color.blue(c)) / 3));
        if (ret > 255) {
            ret = 255;
        }

        return ret;
    }
}
