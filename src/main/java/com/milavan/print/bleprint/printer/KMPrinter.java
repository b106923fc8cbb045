package com.milavan.print.bleprint.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.feasycom.controler.FscBleCentralApiImp;
import com.feasycom.controler.FscBleCentralCallbacksImp;
import com.milavan.btlibrary.printer.BtpPrinter;
import com.milavan.print.base.IOutPrinter;
import com.milavan.print.bleprint.interfaces.IBleStateChangeListener;
import com.milavan.print.model.PrintStatus;
import com.milavan.print.util.PrintLog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BLE label printers named CNCPC, reached through the Feasycom BLE module. The label goes out as
 * the CPCL that BtpPrinter writes, since the draw arguments mean the same here; the bytes are sent
 * with the module's send, and its replies are buffered for read.
 */
public class KMPrinter extends DelegatingBlePrinter {

    private static final String TAG = "KMPrinter";

    /**
     * A read waits this long for the first reply byte; once bytes came, it ends when no more come
     * for READ_QUIET_MS.
     */
    private static final long READ_TIMEOUT_MS = 3000;
    private static final long READ_QUIET_MS = 100;

    private IBleStateChangeListener mStateListener;

    private volatile boolean mConnected;
    private volatile boolean mConnecting;

    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    /**
     * Writes the CPCL of each call into this printer instead of a socket.
     */
    private final BtpPrinter mCpcl = new BtpPrinter(null) {
        @Override
        public boolean write(byte[] data) {
            return KMPrinter.this.write(data);
        }

        @Override
        public byte[] read(int maxLength) {
            return KMPrinter.this.read(maxLength);
        }
    };

    /**
     * Module events for this printer's address. The module has one callbacks slot, which a BLE
     * scan takes over, so it is claimed again on connect and on print.
     */
    private final FscBleCentralCallbacksImp mCallbacks = new FscBleCentralCallbacksImp() {
        @Override
        public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
            if (!isMine(device)) {
                return;
            }
            mConnected = true;
            mConnecting = false;
            PrintLog.i(TAG, "connected " + mAddress);
            IBleStateChangeListener listener = mStateListener;
            if (listener != null) {
                listener.onConnectSuccess();
            }
        }

        @Override
        public void blePeripheralDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
            if (!isMine(device)) {
                return;
            }
            boolean failed = mConnecting;
            mConnected = false;
            mConnecting = false;
            PrintLog.i(TAG, (failed ? "connect failed " : "disconnected ") + mAddress);
            IBleStateChangeListener listener = mStateListener;
            if (failed && listener != null) {
                listener.onConnectFailed();
            }
        }

        @Override
        public void packetReceived(BluetoothGatt gatt, BluetoothDevice device, byte[] rawValue) {
            if (!isMine(device)) {
                return;
            }
            synchronized (mReceived) {
                mReceived.write(rawValue, 0, rawValue.length);
                mReceived.notifyAll();
            }
        }
    };

    public KMPrinter(String address) {
        super(address);
    }

    /**
     * Starts the module with the context; false when it has no Bluetooth.
     */
    @Override
    public boolean init(Context context) {
        return FscBleCentralApiImp.getInstance(context).initialize();
    }

    @Override
    public void setOnStateChangedListener(IBleStateChangeListener onStateChangedListener) {
        mStateListener = onStateChangedListener;
    }

    /**
     * Connects in the background; the state listener hears the outcome.
     */
    @Override
    public void connect() {
        FscBleCentralApiImp api = FscBleCentralApiImp.getInstance();
        api.setCallbacks(mCallbacks);
        mConnecting = true;
        if (!api.connect(mAddress)) {
            mConnecting = false;
            PrintLog.w(TAG, "cannot connect " + mAddress);
            if (mStateListener != null) {
                mStateListener.onConnectFailed();
            }
        }
    }

    @Override
    public void disconnect() {
        mConnecting = false;
        mConnected = false;
        FscBleCentralApiImp.getInstance().disconnect();
    }

    @Override
    public boolean isConnect() {
        return mConnected && FscBleCentralApiImp.getInstance().isConnected();
    }

    @Override
    protected IOutPrinter driver() {
        return mCpcl;
    }

    /**
     * Prints the page and reads the printer's status as BtpPrinter does. The print listener hears
     * once: its outcome, or a failure with PrintStatus.ERROR_NO_REPLY when the printer says nothing.
     */
    @Override
    public void print() {
        FscBleCentralApiImp.getInstance().setCallbacks(mCallbacks);
        final com.milavan.print.bleprint.listener.PrintListener listener = mPrintListener;
        final AtomicBoolean reported = new AtomicBoolean(false);
        mCpcl.setPrintListener(new com.milavan.btlibrary.ble.listener.PrintListener() {
            @Override
            public void onGetMessage(int arguments, int errorCode, String message) {
                if (listener != null) {
                    listener.onGetMessage(arguments, errorCode, message);
                }
            }

            @Override
            public void onPrintSuccess() {
                if (reported.compareAndSet(false, true) && listener != null) {
                    listener.onPrintSuccess();
                }
            }

            @Override
            public void onPrintFail(int errorCode) {
                if (reported.compareAndSet(false, true) && listener != null) {
                    listener.onPrintFail(errorCode);
                }
            }
        });
        mCpcl.print();
        mCpcl.setPrintListener(null);
        if (reported.compareAndSet(false, true) && listener != null) {
            listener.onPrintFail(PrintStatus.ERROR_NO_REPLY.getCode());
        }
    }

    @Override
    public boolean write(byte[] bs) {
        return bs != null && isConnect() && FscBleCentralApiImp.getInstance().send(bs);
    }

    /**
     * Takes up to readNumber received bytes, waiting as READ_TIMEOUT_MS says; empty when nothing
     * came.
     */
    @Override
    public byte[] read(int readNumber) {
        synchronized (mReceived) {
            try {
                int size = mReceived.size();
                long deadline = System.currentTimeMillis() + (size > 0 ? READ_QUIET_MS : READ_TIMEOUT_MS);
                while (size < readNumber) {
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        break;
                    }
                    mReceived.wait(wait);
                    if (mReceived.size() > size) {
                        size = mReceived.size();
                        deadline = System.currentTimeMillis() + READ_QUIET_MS;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] all = mReceived.toByteArray();
            int n = Math.max(0, Math.min(readNumber, all.length));
            byte[] reply = new byte[n];
            System.arraycopy(all, 0, reply, 0, n);
            mReceived.reset();
            mReceived.write(all, n, all.length - n);
            return reply;
        }
    }

    private boolean isMine(BluetoothDevice device) {
        return device != null && device.getAddress() != null && device.getAddress().equalsIgnoreCase(mAddress);
    }
}
