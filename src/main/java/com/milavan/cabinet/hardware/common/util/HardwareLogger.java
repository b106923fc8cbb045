package com.milavan.cabinet.hardware.common.util;

/**
 * Output target for HardwareLogUtils. Each method receives the tag and message of one log line at
 * the level its name gives.
 */
public interface HardwareLogger {

    /**
     * Verbose log
     *
     * @param tag the log tag
     * @param msg the message
     */
    void v(String tag, String msg);

    /**
     * Debug log
     *
     * @param tag the log tag
     * @param msg the message
     */
    void d(String tag, String msg);

    /**
     * Info log
     *
     * @param tag the log tag
     * @param msg the message
     */
    void i(String tag, String msg);

    /**
     * Warn log
     *
     * @param tag the log tag
     * @param msg the message
     */
    void w(String tag, String msg);

    /**
     * Error log
     *
     * @param tag the log tag
     * @param msg the message
     */
    void e(String tag, String msg);
}
