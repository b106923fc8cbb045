/*
 * Connects to a Bluetooth device through an RFCOMM serial-port socket and gives that socket to a
 * printer implementation chosen by the device's name. createAndConnectBluetoothSocket records the
 * device and calls doConnect. doConnect swaps in a fresh socket under the object's lock and queues
 * the blocking connect on a single worker thread. If that connect fails, the worker retries with a
 * socket from the reflective createRfcommSocket on channel 1 and reports the result to the
 * listener. A separate registry maps name fragments to IOutPrinter classes; getPrinter
 * instantiates the class whose key occurs in the current device name and passes it whatever socket
 * the field holds.
 */
package com.milavan.btlibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.printer.PrinterConfig;
import com.milavan.print.base.IOutPrinter;
import com.milavan.print.util.PrintLog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通过socket连接打印机
 */

public class SocketService {


    private static final String TAG = SocketService.class.getSimpleName();

    //连接设备
    private BluetoothDevice mBluetoothDevice;

    //socket, set on the caller's thread and on the worker thread
    private volatile BluetoothSocket mBluetoothSocket;

    /**
     * One worker runs connect attempts one at a time in submission order, so an older attempt
     * whose socket a later doConnect has closed fails its connect and then loses the replacement
     * check in the retry path.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();


    /**
     * Keys are name fragments matched with String.contains against the device name, not full
     * names; registering the same key again replaces its class.
     */
    private HashMap<String, Class<? extends IOutPrinter>> mPrinterHashMap = new HashMap<>();
    /**
     * 初始化当前连接蓝牙socket
     *
     * @param device
     * @param listener
     */
    public void createAndConnectBluetoothSocket(BluetoothDevice device, OnSocketConnectionListener listener) {
        // A null device fails at once on the caller's thread; otherwise success and most failures
        // arrive later on the worker thread.
        PrintLog.i(TAG, "连接蓝牙设备:" + (device == null ? "null" : device.getName()));
        if (device == null) {
            listener.onFail();
            return;
        }
        //之前没有连过
        if (mBluetoothDevice == null) {
            mBluetoothDevice = device;
            doConnect(mBluetoothDevice, listener);
        } else {
            String newAddress = device.getAddress();
            String currentAddress = mBluetoothDevice.getAddress();
            // Addresses are compared only when both are non-empty; an empty address on either side
            // counts as a different device, so the stored device is replaced.
            if (!TextUtils.isEmpty(currentAddress) && !TextUtils.isEmpty(newAddress) && currentAddress.equals(newAddress)) {
                //是同一个设备
                if (mBluetoothSocket == null) {
                    //需要重新连接
                    doConnect(device, listener);
                } else {
                    // For the same device both branches reconnect, since doConnect closes any
                    // current socket before opening a new one.
                    doConnect(device, listener);
                }
            } else {
                PrintLog.w(TAG, "不是同一个设备，需要重新连接:"+currentAddress+",add2:"+newAddress);
                mBluetoothDevice = device;
                doConnect(mBluetoothDevice, listener);
            }
        }
    }

    /**
     * A non-null socket still reports false until its connect has finished on the worker thread.
     */
    public boolean isSocketConnected() {
        if (mBluetoothSocket == null) {
            return false;
        }
        return mBluetoothSocket.isConnected();
    }

    /**
     * 断开socket连接
     * @return
     */
    public synchronized boolean disconnect() {
        // Uses the same lock as doConnect and the worker's swap block, so a close cannot
        // interleave with a socket replacement.
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
                mBluetoothSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
                // If close throws, the field keeps the old socket and false is returned; with no
                // socket there is nothing to close and the result is true.
                return false;
            }
            return true;

        }
        return true;
    }

    /**
     * 执行连接
     *
     * @param listener
     */
    private synchronized void doConnect(final BluetoothDevice bluetoothDevice, final OnSocketConnectionListener listener) {
        PrintLog.d(TAG, "doConnect:"+(bluetoothDevice == null ? "null" : bluetoothDevice.getName()));
        try {
            // Closing the previous socket here makes a connect still blocked or queued on it fail,
            // which sends that older attempt to the fallback path where the replacement check
            // stops it.
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
                mBluetoothSocket = null;
            }
            // Uses the serial-port service UUID from BluetoothConstant; an IOException here, or a
            // null device, lands in the outer catch and reports onFail.
            mBluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(BluetoothConstant.SerialPortServiceClass_UUID));
            // The task connects this attempt's own socket, not whatever the field holds when it runs.
            final BluetoothSocket socket = mBluetoothSocket;
            // A freshly created socket is normally not yet connected, so the async connect is
            // scheduled; the else branch reports onFail on the caller's thread.
            if (mBluetoothSocket != null && !mBluetoothSocket.isConnected()) {

                //在后台线程连接，失败时通过反射创建socket重试
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            PrintLog.i(TAG, "connect:" + bluetoothDevice.getName()+","+bluetoothDevice.getAddress());
                            // Blocks the worker until the link is up or fails; on success the
                            // listener is told on this worker thread.
                            socket.connect();
                            PrintLog.i(TAG, "connect success!!    " + bluetoothDevice.getName()+","+bluetoothDevice.getAddress());
                            listener.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            PrintLog.e(TAG, "connect:" + bluetoothDevice.getName() + ",error:" + e.getLocalizedMessage());
                            // Declared outside the inner try so the error handler below can close
                            // the fallback socket even when its own connect fails.
                            BluetoothSocket fallback = null;
                            try {
                                Method m = bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                                // Channel 1 is a fixed argument; any reflection error is caught as
                                // Throwable below and counts as a failed attempt.
                                fallback = (BluetoothSocket) m.invoke(bluetoothDevice, 1);
                                // The field now points at the fallback socket, so
                                // isSocketConnected and getPrinter see it from here on. A newer
                                // connect or a disconnect that replaced this attempt's socket wins:
                                // the attempt fails, and the newer socket is left alone.
                                synchronized (SocketService.this) {
                                    // disconnect sets the field to null, which also fails this
                                    // check.
                                    if (socket != mBluetoothSocket) {
                                        throw new IOException("replaced by a newer connect");
                                    }
                                    mBluetoothSocket = fallback;
                                }
                                PrintLog.i(TAG, "createRfcommSocket:" + bluetoothDevice.getName());
                                // The field is published before this connect finishes, so
                                // meanwhile isSocketConnected returns false and getPrinter would
                                // receive this unconnected socket.
                                fallback.connect();
                                PrintLog.i(TAG, "createRfcommSocket:" + bluetoothDevice.getName() + " success");
                                listener.onSuccess();
                            } catch (Throwable e1) {
                                // The field is not cleared on this path, so after a failed
                                // fallback it still holds the closed fallback socket and
                                // isSocketConnected returns false.
                                listener.onFail();
                                PrintLog.e(TAG, "createRfcommSocket:" + bluetoothDevice.getName() + ",error:" + e1.getLocalizedMessage());
                                // This attempt's own socket is closed: the fallback one, or the
                                // first one if the reflective call itself failed.
                                try {
                                    //出错后关闭socket
                                    (fallback != null ? fallback : socket).close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                });

            } else {
                PrintLog.e(TAG, "蓝牙设备为空");
                listener.onFail();
            }
        } catch (Exception e) {
            // Catches failures in creating or closing sockets on the caller's thread and reports
            // onFail there rather than through the worker.
            e.printStackTrace();
            PrintLog.e(TAG, "蓝牙连接异常：" + e.getLocalizedMessage());
            listener.onFail();
        }
    }

    /**
     * 注册打印机
     *
     * @param printerName
     * @param printerClz
     */
    public void registerPrinter(String printerName, Class<? extends IOutPrinter> printerClz) {
        PrintLog.i(TAG, "registerPrinter："+printerName+","+(printerClz == null ? "null" : printerClz.getSimpleName()));
        // An empty name or a null class is ignored without any signal to the caller.
        if (TextUtils.isEmpty(printerName) || printerClz == null) {
            return;
        }
        mPrinterHashMap.put(printerName, printerClz);
    }

    /**
     * 解除注册打印机
     *
     * @param printerName
     */
    public void unregisterPrinter(String printerName) {
        PrintLog.i(TAG, "unregisterPrinter："+printerName);
        if (TextUtils.isEmpty(printerName)) {
            return;
        }
        mPrinterHashMap.remove(printerName);
    }

    public void clearPrinter() {
        PrintLog.i(TAG, "clearPrinter");
        // Empties the registry only; the device and socket are left as they are.
        mPrinterHashMap.clear();
    }

    private String getCurrentPrinterName() {
        // Throws NullPointerException if no device has been set yet; a null name makes getPrinter
        // match nothing.
        String name = mBluetoothDevice.getName();
        PrintLog.d(TAG, "当前打印机:"+name);
        return name;
    }

    public Set<String> getPrintersName() {
        // Returns the map's live key view, so it follows later register or unregister calls, and
        // removing from it removes the registration.
        return mPrinterHashMap.keySet();
    }

    /**
     * 获得当前打印机
     *
     * @return
     */
    public IOutPrinter getPrinter(PrinterConfig printConfig) {
        String name = getCurrentPrinterName();
        Class clz;
        IOutPrinter printer = null;
        // HashMap iteration order is unspecified, so when several keys occur in the name the
        // winner is not fixed; for the name "ABC-80" both "ABC" and "ABC-8" match. The loop
        // returns at the first match even when instantiation failed, so later matching keys are
        // never tried.
        for (String key : mPrinterHashMap.keySet()) {
            if (name != null && name.contains(key)) {
                clz = mPrinterHashMap.get(key);
                if (clz != null) {
                    PrintLog.i(TAG, "当前打印机："+name+"， 打印机实现类："+clz.getSimpleName()+",   打印机配置："+(printConfig == null ? "" : printConfig.toString()));
                    try {
                        // The class needs a public constructor taking a BluetoothSocket; a missing
                        // or throwing constructor is swallowed and yields null, and the socket
                        // passed may be null or not yet connected.
                        Constructor<? extends IOutPrinter> constructor = clz.getConstructor(BluetoothSocket.class);
                        printer = constructor.newInstance(mBluetoothSocket);

                        if (printConfig != null) {
                            printer.setPrintConfig(printConfig);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //只使用第一个匹配的实现类
                return printer;
            }
        }
        // Reached only when no key occurs in the name, so the result is null.
        return printer;
    }

    public IOutPrinter getOutPrinter(PrintListener listener, PrinterConfig printerConfig) {
        IOutPrinter outPrinter = getPrinter(printerConfig);
        if (outPrinter != null) {
            // A null printer passes through unchanged and no listener is attached.
            outPrinter.setPrintListener(listener);
        }
        return outPrinter;
    }

    public IOutPrinter getOutPrinter(PrintListener listener) {
        // With a null config, getPrinter skips setPrintConfig on the new printer.
        return getOutPrinter(listener, null);
    }


    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }
}
