package com.milavan.print.base;

public interface IPrinter {

    // status
    public static final int STATUS_OK = 0;
    /**
     * Each non-OK status is a separate bit, so one value can report several conditions. For
     * example, 2 | 4 = 6 means no paper and low battery.
     */
    public static final int STATUS_COVER_OPENED = 1;
    public static final int STATUS_NOPAPER = 2;
    public static final int STATUS_BATTERY_LOW = 4;
    public static final int STATUS_OVER_HEATING = 8;
    public static final int STATUS_PRINTING = 16;

    // label orientation
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 1;
    public static final int ORIENTATION_LANDSCAPE_LEFT = 2;
    public static final int Orientation_Landscape_Right = 3;

    /**
     * write data to serial port
     *
     * @param data of String
     * @return true success ;false false
     */
    boolean write(String data);

    /**
     * write data to serial port
     *
     * @param data     of String
     * @param encoding of String
     * @return true success ;false false
     */
    boolean write(String data, String encoding);

    /**
     * write data to serial port
     *
     * @param data of byte[]
     * @return true success ;false false
     */
    boolean write(byte[] data);

    /**
     * write data to serial port
     *
     * @param buffer of byte[]
     * @param start  of the buffer to write
     * @param count  of the buffer to write
     * @return true success ;false false
     */
    boolean write(byte[] buffer, int start, int count);

    /**
     * get maxLength stream data from the serial port
     *
     * @param maxLength of stream data
     * @return stream data
     */
    byte[] read(int maxLength);
}
