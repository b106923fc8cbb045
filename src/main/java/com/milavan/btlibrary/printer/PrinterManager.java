package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothDevice;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.SocketService;
import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.print.base.IOutPrinter;
import com.milavan.print.bleprint.command.IPrintCommand;
import com.milavan.print.bleprint.interfaces.IBleStateChangeListener;
import com.milavan.print.bleprint.interfaces.IUpdateProgress;
import com.milavan.print.bleprint.printer.DelegatingBlePrinter;
import com.milavan.print.model.PrintStatus;
import com.milavan.print.util.PrintLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The classic Bluetooth printer in use: connects it over a socket through SocketService, keeps one
 * printer object per connection, and prints label XML on it.
 */
public class PrinterManager {

    private static final String TAG = "PrinterManager";

    private static PrinterManager mInstance;

    private final SocketService mSocketService = new SocketService();

    /**
     * Print jobs run one at a time, in the order they were asked for, off the caller's thread.
     */
    private final ExecutorService mPrintExecutor = Executors.newSingleThreadExecutor();

    /**
     * The printer of the current connection, so settings such as the read timeout stay with the
     * printer that prints. Cleared when a connection attempt starts or fails.
     */
    private IOutPrinter mPrinter;

    private PrinterManager() {
    }

    public static PrinterManager getInstance() {
        if (mInstance == null) {
            synchronized (PrinterManager.class) {
                if (mInstance == null) {
                    mInstance = new PrinterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Devices whose name contains printerName are driven by printerClass, which needs a public
     * constructor taking the BluetoothSocket.
     */
    public void registerPrinter(String printerName, Class<? extends IOutPrinter> printerClass) {
        mSocketService.registerPrinter(printerName, printerClass);
    }

    /**
     * Connects in the background. On success the printer for the device is made before listener
     * hears of it, so getPrinter() inside onSuccess gives that printer (null when no registered
     * name matches the device).
     */
    public void connectSocket(BluetoothDevice device, final OnSocketConnectionListener listener) {
        synchronized (this) {
            mPrinter = null;
        }
        mSocketService.createAndConnectBluetoothSocket(device, new OnSocketConnectionListener() {
            @Override
            public void onSuccess() {
                synchronized (PrinterManager.this) {
                    mPrinter = mSocketService.getPrinter(null);
                }
                PrintLog.i(TAG, "printer: " + (mPrinter == null ? "none" : mPrinter.getClass().getSimpleName()));
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail() {
                synchronized (PrinterManager.this) {
                    mPrinter = null;
                }
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * The printer of the current connection; null when no socket is connected or no registered
     * name matches the device.
     */
    public synchronized IOutPrinter getPrinter() {
        if (mPrinter == null && mSocketService.isSocketConnected()) {
            mPrinter = mSocketService.getPrinter(null);
        }
        return mPrinter;
    }

    /**
     * The device whose socket is connected, or null.
     */
    public BluetoothDevice getConnectedDevice() {
        return mSocketService.isSocketConnected() ? mSocketService.getBluetoothDevice() : null;
    }

    /**
     * Prints the label xml (see ParseXml) on the connected printer in the background. listener
     * hears exactly once: success or failure as the printer's status reply says, or failure with a
     * PrintStatus code when there is no printer, the label gives nothing to print, sending fails
     * or the printer does not reply. style is passed to the parser.
     */
    public void outPrinter(final String xml, final int style, PrintListener listener) {
        final ResultListener result = new ResultListener(listener);
        final IOutPrinter printer = getPrinter();
        if (printer == null) {
            result.onPrintFail(getConnectedDevice() == null
                    ? PrintStatus.ERROR_NOT_CONNECTED.getCode()
                    : PrintStatus.ERROR_DEVICE_NOT_SUPPORTED.getCode());
            return;
        }
        mPrintExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<IPrintCommand> commands = ParseXml.parse(xml, 0, style);
                if (CollectionUtils.isEmpty(commands)) {
                    result.onPrintFail(PrintStatus.ERROR_TEMPLATE.getCode());
                    return;
                }
                PrintLog.i(TAG, "print " + commands.size() + " commands on " + printer.getClass().getSimpleName());
                // the printer's own queries wait while the job holds it
                synchronized (printer) {
                    printer.setPrintListener(result);
                    try {
                        CommandTarget target = new CommandTarget(printer);
                        for (IPrintCommand command : commands) {
                            command.execute(target);
                        }
                        printer.print();
                    } catch (Exception e) {
                        PrintLog.e(TAG, "print: " + e.getLocalizedMessage());
                        result.onPrintFail(PrintStatus.ERROR_SEND.getCode());
                    }
                    printer.setPrintListener(null);
                }
                result.onPrintFail(PrintStatus.ERROR_NO_REPLY.getCode());
            }
        });
    }

    /**
     * Passes on the first outcome of a job only, so a later failure report, such as "no reply"
     * after the printer answered, is dropped.
     */
    private static class ResultListener implements PrintListener {

        private final PrintListener listener;
        private final AtomicBoolean done = new AtomicBoolean(false);

        ResultListener(PrintListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGetMessage(int arguments, int errorCode, String message) {
            if (listener != null) {
                listener.onGetMessage(arguments, errorCode, message);
            }
        }

        @Override
        public void onPrintSuccess() {
            if (done.compareAndSet(false, true) && listener != null) {
                listener.onPrintSuccess();
            }
        }

        @Override
        public void onPrintFail(int errorCode) {
            if (done.compareAndSet(false, true)) {
                PrintLog.w(TAG, "print failed: " + errorCode);
                if (listener != null) {
                    listener.onPrintFail(errorCode);
                }
            }
        }
    }

    /**
     * Lets the label commands, written for the BLE printers, draw on a socket printer: each page and
     * draw call is passed on to it as it is. The commands only draw, so raw writes and reads are
     * not passed on.
     */
    private static class CommandTarget extends DelegatingBlePrinter {

        private final IOutPrinter printer;

        CommandTarget(IOutPrinter printer) {
            super(null);
            this.printer = printer;
        }

        @Override
        protected IOutPrinter driver() {
            return printer;
        }

        @Override
        public void setOnStateChangedListener(IBleStateChangeListener onStateChangedListener) {
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnect() {
            return PrinterManager.getInstance().getConnectedDevice() != null;
        }

        @Override
        public boolean write(byte[] bs) {
            return false;
        }

        @Override
        public byte[] read(int readNumber) {
            return new byte[0];
        }

        @Override
        public void print() {
            printer.print();
        }

        @Override
        public void print(int realNumber) {
            printer.print(realNumber);
        }

        @Override
        public void updateFirmware(File file, IUpdateProgress iUpdateProgress) {
            if (iUpdateProgress != null) {
                iUpdateProgress.onFail();
            }
        }

        @Override
        public String getFirmwareVersion() {
            return printer.getFirmwareVersion();
        }

        @Override
        public int getPrintStatus() {
            return printer.getPrintStatus();
        }
    }
}
