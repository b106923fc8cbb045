/*
 * Mutable holder of print settings: a template choice among the TEMPLATE_ constants, a print id, a
 * logo flag and a version string. It also carries fixed x-scale bytes and ts_sf integers, which
 * any caller can read or overwrite directly.
 */
package com.milavan.print.bleprint.printer;

public class PrinterConfig {


    public static final int TEMPLATE_DEFAULT = -1;
    public static final int TEMPLATE_40      = 0;
    public static final int TEMPLATE_60      = 1;
    public static final int TEMPLATE_80      = 2;

    public String version = "";
    public int     printId;
    /**
     * Holds one of the TEMPLATE_ constants; the constructor sets TEMPLATE_DEFAULT.
     */
    public int    templateType = TEMPLATE_DEFAULT;
    public boolean isPrintLogo;


    public PrinterConfig() {
        // templateType already equals TEMPLATE_DEFAULT from its initializer, so assigning it again
        // here changes nothing.
        printId  = -1;
        templateType = TEMPLATE_DEFAULT;
        isPrintLogo = false;
    }


    // x 方向的缩放比例
    public byte scale_72_80 = 3;
    /**
     * These scale values are bytes, so any replacement must stay within -128 to 127.
     */
    public byte scale_64_60 = 4;
    public byte scale_72_40 = 5;
    public byte scale_72_60 = 6;

    public int ts_sf = 26;
    public int ts_sf_letter = 20;

    public int ts_sf2_center_40 = 38;
    public int ts_sf2_left_40   = 50;
    public int ts_sf1_center_40 = 12;
    public int ts_sf1_left_40   = 20;

}
