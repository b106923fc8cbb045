package com.milavan.print.model;

/**
 * Results of a print job, the codes passed to PrintListener.onPrintFail. They share one number
 * space with PrinterStatus (showPrintFailDialog compares an error code against both), so they use
 * the 3xx range, which PrinterStatus leaves free.
 */
public enum PrintStatus {
    // no printer connected
    ERROR_NOT_CONNECTED(301, "print_error_not_connected"),
    // no driver is registered for the connected printer
    ERROR_DEVICE_NOT_SUPPORTED(302, "print_error_device_not_supported"),
    // the label template gave no print commands
    ERROR_TEMPLATE(303, "print_error_template"),
    // sending the job failed
    ERROR_SEND(304, "print_error_send"),
    // the printer sent no status after the job
    ERROR_NO_REPLY(305, "print_error_no_reply");

    private int code;
    private String name;

    PrintStatus(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
