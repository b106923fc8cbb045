package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * CS3 label printers: CPCL as BtpPrinter sends it, plus the version, serial number and status
 * queries. Older firmware answers slowly, so the read timeout is set after connecting.
 */
public class ZKPrinter extends BtpPrinter {

    public ZKPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * For example "5.80.198pk"; "" when the printer does not answer.
     */
    @Override
    public String getFirmwareVersion() {
        return readInfo(CommandConfig.commandVersion);
    }

    @Override
    public String getSN() {
        return readInfo(CommandConfig.commandSN);
    }

    /**
     * 0 ready, -1 no reply, else the fault number the printer sends: 1 no paper, 2 cover open,
     * 3 battery low, 4 label not positioned, 5 overheated.
     */
    @Override
    public int getPrintStatus() {
        byte[] reply = query(CommandConfig.commandPrinterStatus, 1);
        return reply.length == 0 ? -1 : reply[0] & 0xFF;
    }
}
