package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * HPRT small label printers (HM-E200, HM300-M2): CPCL as BtpPrinter sends it, plus the version,
 * serial number and status queries.
 */
public class HprtSmallPrinter extends BtpPrinter {

    public HprtSmallPrinter(BluetoothSocket socket) {
        super(socket);
    }

    /**
     * For example "1.00.05 ESC/POS"; "" when the printer does not answer.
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
     * 0 ready, -1 no reply, else the first fault of the status byte: 1 no paper, 2 cover open,
     * 4 overheated, 8 label not positioned, 16 battery low, 32 charging fault.
     */
    @Override
    public int getPrintStatus() {
        return hmStatus(query(CommandConfig.commandPrinterStatus, 1));
    }

    /**
     * The HM status byte carries one fault per bit; the lowest bit set is reported.
     */
    static int hmStatus(byte[] reply) {
        if (reply.length == 0) {
            return -1;
        }
        int faults = reply[0] & 0x3F;
        return faults & -faults;
    }
}
