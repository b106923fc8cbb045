/*
 * A native bridge: loading the class loads the library once, after which XML can be parsed into
 * print commands and bar or QR code widths queried.
 */
package com.milavan.print.bleprint;

import com.milavan.print.bleprint.command.IPrintCommand;

import java.util.List;

public class ParseXml {
    static {
        System.loadLibrary("ble-parse-xml-lib");
    }

    public static native List<IPrintCommand> parse(String xml, int logoState, int extend);

    public static native int getQrcodeWidth(String xml, int height);

    public static native int getBarcodeWidth(String xml, int height);


}
