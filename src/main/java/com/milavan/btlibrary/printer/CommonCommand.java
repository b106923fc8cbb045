package com.milavan.btlibrary.printer;

/**
 * CPCL keywords used by the CPCL drivers: the text commands per rotation, the horizontal and
 * vertical barcode commands, and the barcode type names.
 */
class CommonCommand {
    // text, rotated counter-clockwise by 0, 90, 180 and 270 degrees
    public static final String TEXT = "TEXT";
    public static final String TEXT90 = "TEXT90";
    public static final String TEXT180 = "TEXT180";
    public static final String TEXT270 = "TEXT270";

    // horizontal and vertical barcode (also used for QR codes)
    public static final String BARCODE = "BARCODE";
    public static final String VBARCODE = "VBARCODE";

    // barcode types
    public static final String CODE128 = "128";
    public static final String CODE39 = "39";
    public static final String CODE93 = "93";
    public static final String CODABAR = "CODABAR";
    public static final String UPCA = "UPCA";
    public static final String UPCE = "UPCE";
    public static final String I2OF5 = "I2OF5";
    public static final String EAN8 = "EAN8";
    public static final String EAN13 = "EAN13";
}
