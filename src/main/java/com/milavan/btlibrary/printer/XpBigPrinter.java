package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * Xprinter 3-inch label printers (XP-P3301B): the TSPL of XPrinter; only the page the template
 * sets is wider.
 */
public class XpBigPrinter extends XPrinter {

    public XpBigPrinter(BluetoothSocket socket) {
        super(socket);
    }
}
