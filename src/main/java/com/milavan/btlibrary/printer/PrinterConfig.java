package com.milavan.btlibrary.printer;

/**
 * Print settings for the socket printers. The fields are those of the BLE printers' PrinterConfig,
 * which this class extends, so one set of settings serves both stacks.
 */
public class PrinterConfig extends com.milavan.print.bleprint.printer.PrinterConfig {

    @Override
    public String toString() {
        return "PrinterConfig{printId=" + printId
                + ", templateType=" + templateType
                + ", isPrintLogo=" + isPrintLogo
                + ", version='" + version + "'}";
    }
}
