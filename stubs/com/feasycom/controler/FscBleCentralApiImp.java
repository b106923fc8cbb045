// Stand-in for the Feasycom BLE SDK's FscBleCentralApiImp, done on Android's BLE API: scans for
// BLE devices, connects one at a time over GATT, sends bytes to the device's writable
// characteristic in 20-byte packets and reports what it notifies. Events go to the one callbacks
// object last set.
package com.feasycom.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.feasycom.bean.BluetoothDeviceWrapper;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class FscBleCentralApiImp {

    private static final String TAG = "FscBleCentralApiImp";

    private static final int PACKET_SIZE = 20;
    private static final long WRITE_TIMEOUT_MS = 3000;

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Generic Access and Generic Attribute, which carry no data channel
    private static final UUID GAP_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GATT_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    private static FscBleCentralApiImp instance;

    private Context context;
    private BluetoothAdapter adapter;
    private volatile FscBleCentralCallbacksImp callbacks = new FscBleCentralCallbacksImp();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScanCallback scanCallback;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private volatile boolean connected;
    private final Semaphore writeDone = new Semaphore(0);
    private volatile boolean lastWriteOk;

    private FscBleCentralApiImp() {
    }

    public static synchronized FscBleCentralApiImp getInstance(Context context) {
        FscBleCentralApiImp api = getInstance();
        if (context != null) {
            api.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return api;
    }

    public static synchronized FscBleCentralApiImp getInstance() {
        if (instance == null) {
            instance = new FscBleCentralApiImp();
        }
        return instance;
    }

    /**
     * Finds the Bluetooth adapter. False when there is no context or no Bluetooth.
     */
    public boolean initialize() {
        if (context == null) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public void setCallbacks(FscBleCentralCallbacksImp callbacks) {
        this.callbacks = callbacks != null ? callbacks : new FscBleCentralCallbacksImp();
    }

    /**
     * Scans for durationMs, reporting each result to blePeripheralFound, then stopScan. False when
     * Bluetooth is off or missing; stopScan is then reported at once.
     */
    public synchronized boolean startScan(int durationMs) {
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callbacks.stopScan();
            return false;
        }
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (name == null) {
                    name = device.getName();
                }
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                callbacks.blePeripheralFound(new BluetoothDeviceWrapper(name, device.getAddress()), result.getRssi(), record);
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.w(TAG, "scan failed: " + errorCode);
                stopScan();
            }
        };
        scanner.startScan(scanCallback);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::stopScan, Math.max(0, durationMs));
        return true;
    }

    /**
     * Ends a running scan and reports stopScan; does nothing when no scan runs.
     */
    public synchronized void stopScan() {
        if (scanCallback == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null && adapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        callbacks.stopScan();
    }

    /**
     * Connects to the device at address, dropping any other connection. False when that cannot
     * start; otherwise blePeripheralConnected or blePeripheralDisconnected follows.
     */
    public synchronized boolean connect(String address) {
        if (adapter == null || context == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        closeGatt();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        return gatt != null;
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Writes data in 20-byte packets, each after the previous one was acknowledged. False when not
     * connected or a packet fails.
     */
    public boolean send(byte[] data) {
        if (data == null) {
            return false;
        }
        for (int start = 0; start < data.length; start += PACKET_SIZE) {
            byte[] packet = Arrays.copyOfRange(data, start, Math.min(data.length, start + PACKET_SIZE));
            if (!writePacket(packet)) {
                return false;
            }
        }
        return true;
    }

    private boolean writePacket(byte[] packet) {
        BluetoothGatt currentGatt;
        synchronized (this) {
            if (!connected || gatt == null || writeCharacteristic == null) {
                return false;
            }
            currentGatt = gatt;
            writeDone.drainPermits();
            lastWriteOk = false;
            writeCharacteristic.setValue(packet);
            if (!currentGatt.writeCharacteristic(writeCharacteristic)) {
                return false;
            }
        }
        try {
            return writeDone.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS) && lastWriteOk && connected;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private synchronized void closeGatt() {
        connected = false;
        writeCharacteristic = null;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeDone.release();
    }

    /**
     * Picks the data channel: the first service with a writable characteristic, and its notifying
     * characteristic if it has one, whose notifications are switched on. True when the device is
     * ready to use now; false when it waits for the notification switch, or has no channel.
     */
    private synchronized boolean openChannel(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            if (GAP_SERVICE.equals(service.getUuid()) || GATT_SERVICE.equals(service.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c;
                }
                if (notify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = c;
                }
            }
            if (write == null) {
                continue;
            }
            write.setWriteType((write.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeCharacteristic = write;
            if (notify != null && gatt.setCharacteristicNotification(notify, true)) {
                BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
                if (config != null) {
                    config.setValue((notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                            ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    if (gatt.writeDescriptor(config)) {
                        return false;
                    }
                }
            }
            return true;
        }
        Log.w(TAG, "no writable characteristic on " + gatt.getDevice().getAddress());
        gatt.disconnect();
        return false;
    }

    private void ready(BluetoothGatt gatt) {
        synchronized (this) {
            if (gatt != this.gatt || writeCharacteristic == null) {
                return;
            }
            connected = true;
        }
        callbacks.blePeripheralConnected(gatt, gatt.getDevice());
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
                return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                synchronized (FscBleCentralApiImp.this) {
                    if (g == gatt) {
                        closeGatt();
                    } else {
                        g.close();
                    }
                }
                callbacks.blePeripheralDisconnected(g, g.getDevice());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            if (openChannel(g)) {
                ready(g);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid()) && !connected) {
                ready(g);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            lastWriteOk = status == BluetoothGatt.GATT_SUCCESS;
            if (!lastWriteOk) {
                Log.w(TAG, "write failed: " + status);
            }
            writeDone.release();
        }

        // Android 13 and later
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(g, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            received(g, characteristic.getValue());
        }

        private void received(BluetoothGatt g, byte[] value) {
            if (value != null && value.length > 0) {
                callbacks.packetReceived(g, g.getDevice(), value.clone());
            }
        }
    };
}
