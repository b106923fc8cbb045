/*
 * Base printer that joins the byte-level IPrinter interface with the drawing-level IOutPrinter
 * interface and keeps the device address, print listener and config for subclasses. Its defaults
 * leave subclasses to supply connection, drawing, printing, and raw byte write and read. By
 * default, init reports success, the string and timed writes report failure, and print with a
 * count falls back to a single print.
 */
package com.milavan.print.bleprint.printer;

import android.content.Context;

import com.milavan.print.base.IPrinter;
import com.milavan.print.bleprint.interfaces.IOutPrinter;
import com.milavan.print.bleprint.interfaces.IUpdateProgress;
import com.milavan.print.bleprint.listener.PrintListener;

import java.io.File;

public abstract class BlePrinter implements IPrinter, IOutPrinter {

    protected String         mAddress;
    protected PrintListener  mPrintListener;
    protected PrinterConfig  mPrintConfig;


    public BlePrinter(String address) {
        this.mAddress = address;
    }

    @Override
    public void setPrintListener(PrintListener printListener) {
        mPrintListener = printListener;
    }

    @Override
    public void setPrintConfig(PrinterConfig printConfig) {
        mPrintConfig = printConfig;
    }

    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public boolean write(String str) {
        return false;
    }

    @Override
    public boolean write(String str, String charset) {
        return false;
    }

    @Override
    public abstract boolean write(byte[] bs);

    @Override
    public boolean write(byte[] bs, int timeout, int length) {
        return false;
    }

    @Override
    public void print(int realNumber) {
        // realNumber is ignored here; a subclass that must honour a copy count has to override
        // this method.
        print();
    }

    @Override
    public String getFirmwareVersion() {
        // The empty string here and the -1 status below are the fallback answers when a subclass
        // gives no real data.
        return "";
    }

    @Override
    public int getPrintStatus() {
        return -1;
    }

    /**
     * This does nothing and never calls iUpdateProgress, so a caller waiting for onProgress or
     * onFail gets no callback unless a subclass overrides it.
     */
    @Override
    public void updateFirmware(File file, IUpdateProgress iUpdateProgress) {

    }

    @Override
    public abstract byte[] read(int readNumber);
}
