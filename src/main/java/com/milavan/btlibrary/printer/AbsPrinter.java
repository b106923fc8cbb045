package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.print.base.IOutPrinter;
import com.milavan.print.base.IPrinter;
import com.milavan.print.base.IUpdateProgress;
import com.milavan.print.util.PrintLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base of the printers reached over a Bluetooth socket. It writes commands to the socket's output
 * stream and reads replies from its input stream, waiting at most the read timeout. Drivers supply
 * the page and draw commands of their printer's language.
 */
public abstract class AbsPrinter implements IOutPrinter, IPrinter {

    private static final String TAG = "AbsPrinter";

    /**
     * Text is sent in GBK, the encoding Chinese label printers take.
     */
    protected static final String DEFAULT_ENCODING = "GBK";

    /**
     * After the first reply byte, a read ends once no more bytes come for this long.
     */
    private static final long READ_QUIET_MS = 100;

    protected BluetoothSocket mSocket;

    protected PrintListener mPrintListener;

    protected PrinterConfig mPrintConfig;

    /**
     * Seconds a read waits for the first reply byte.
     */
    protected int mReadTimeOut = 3;

    /**
     * The socket may be null or not yet connected; writes and reads then fail.
     */
    public AbsPrinter(BluetoothSocket socket) {
        mSocket = socket;
    }

    /**
     * True when the socket is connected and its streams can be opened.
     */
    @Override
    public boolean init() {
        try {
            return mSocket != null && mSocket.isConnected()
                    && mSocket.getOutputStream() != null && mSocket.getInputStream() != null;
        } catch (IOException e) {
            PrintLog.e(TAG, "init: " + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean write(String data) {
        return write(data, DEFAULT_ENCODING);
    }

    @Override
    public boolean write(String data, String encoding) {
        if (data == null) {
            return false;
        }
        try {
            return write(data.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            PrintLog.e(TAG, "write: " + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean write(byte[] data) {
        return data != null && write(data, 0, data.length);
    }

    @Override
    public synchronized boolean write(byte[] buffer, int start, int count) {
        if (buffer == null || mSocket == null) {
            return false;
        }
        try {
            OutputStream out = mSocket.getOutputStream();
            out.write(buffer, start, count);
            out.flush();
            return true;
        } catch (IOException e) {
            PrintLog.e(TAG, "write: " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Waits up to the read timeout for a reply, then keeps reading while bytes follow within
     * READ_QUIET_MS, up to maxLength bytes. Returns the bytes read, empty when nothing came.
     */
    @Override
    public synchronized byte[] read(int maxLength) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (mSocket == null || maxLength <= 0) {
            return reply.toByteArray();
        }
        try {
            InputStream in = mSocket.getInputStream();
            long deadline = System.currentTimeMillis() + mReadTimeOut * 1000L;
            while (reply.size() < maxLength) {
                int available = in.available();
                if (available > 0) {
                    byte[] chunk = new byte[Math.min(available, maxLength - reply.size())];
                    int n = in.read(chunk);
                    if (n < 0) {
                        break;
                    }
                    reply.write(chunk, 0, n);
                    deadline = System.currentTimeMillis() + READ_QUIET_MS;
                } else if (System.currentTimeMillis() >= deadline) {
                    break;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException e) {
            PrintLog.e(TAG, "read: " + e.getLocalizedMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply.toByteArray();
    }

    /**
     * Sends a query and returns the reply, empty when none came.
     */
    protected synchronized byte[] query(byte[] command, int maxLength) {
        if (!write(command)) {
            return new byte[0];
        }
        return read(maxLength);
    }

    /**
     * Sends a query whose reply is text, such as a version or serial number. Returns the reply
     * without surrounding whitespace, quotes and NULs, or "" when none came.
     */
    protected String readInfo(byte[] command) {
        byte[] reply = query(command, 128);
        String text;
        try {
            text = new String(reply, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            text = new String(reply);
        }
        return text.replace("\u0000", "").replace("\"", "").trim();
    }

    /**
     * CPCL text magnification, width and height factors 1 to 16.
     */
    protected void setMag(String width, String height) {
        write("SETMAG " + width + " " + height + "\r\n");
    }

    /**
     * CPCL bold: "1" and up turns it on, "0" off.
     */
    protected void setBold(String bold) {
        write("SETBOLD " + bold + "\r\n");
    }

    /**
     * Seconds to wait for a reply. Values below 1 count as 1.
     */
    @Override
    public void setReadTimeOut(int timeout) {
        mReadTimeOut = Math.max(1, timeout);
    }

    @Override
    public void setPrintConfig(PrinterConfig config) {
        mPrintConfig = config;
    }

    @Override
    public void setPrintListener(PrintListener listener) {
        mPrintListener = listener;
    }

    /**
     * -1: this printer reports no status. Drivers that can read it override this.
     */
    @Override
    public int getPrintStatus() {
        return -1;
    }

    @Override
    public String getSN() {
        return "";
    }

    @Override
    public String getFirmwareVersion() {
        return "";
    }

    /**
     * The socket drivers print one copy of the page: count is not used.
     */
    @Override
    public void print(int count) {
        print();
    }

    /**
     * No socket printer here has a firmware update protocol, so the update fails at once.
     */
    @Override
    public void updateFirmware(File file, IUpdateProgress progress) {
        if (progress != null) {
            progress.onFail();
        }
    }

    /**
     * Drivers without image support draw nothing.
     */
    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        drawImage(ImageUtils.resizeImage(bitmap, width, height), x, y);
    }

    /**
     * Drivers whose printers need no form feed between labels send nothing.
     */
    @Override
    public void feedToNextLabel() {
    }

    /**
     * Drivers that print on their own once the page is sent send nothing more.
     */
    @Override
    public void print() {
    }
}
