package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

/**
 * HPRT 3-inch label printers (HM-A300, HMA300L): CPCL as BtpPrinter sends it, with the queries of
 * HprtSmallPrinter and the machine code.
 */
public class HprtBigPrinter extends BtpPrinter {

    public HprtBigPrinter(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public String getFirmwareVersion() {
        return readInfo(CommandConfig.commandVersion);
    }

    @Override
    public String getSN() {
        return readInfo(CommandConfig.commandSN);
    }

    /**
     * Same codes as HprtSmallPrinter.getPrintStatus.
     */
    @Override
    public int getPrintStatus() {
        return HprtSmallPrinter.hmStatus(query(CommandConfig.commandPrinterStatus, 1));
    }

    /**
     * The machine code the printer reports, such as "A3L-CNG"; "" when it does not answer.
     */
    public String getMachineCode() {
        return readInfo(CommandConfig.commandMachineCode);
    }
}
