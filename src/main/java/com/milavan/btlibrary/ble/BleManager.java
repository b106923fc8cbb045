/*
 * Gives the process one entry point for Bluetooth Low Energy work, passing each call to an
 * IBleService created in openBluetoothAdapter. That call must come first: until it creates the
 * service, every other method does nothing or returns null. Service and characteristic ids arrive
 * as UUID strings and are resolved through the service's lookups before a read, write or
 * notification change, so a characteristic that cannot be found turns the request into a silent
 * no-op.
 */
package com.milavan.btlibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.btlibrary.ble.service.BleOldService;
import com.milavan.btlibrary.ble.service.BleService;
import com.milavan.btlibrary.ble.service.IBleService;
import com.milavan.print.util.PrintLog;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙管理类
 */
public class BleManager {

    private static final String TAG = BleManager.class.getSimpleName();

    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    private static BleManager instance;

    /**
     * Null until openBluetoothAdapter gets past its version check; every other method tests it
     * before delegating.
     */
    private IBleService mIBleService;

    private BleManager() {
    }

    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }


    /**
     * * openBluetoothAdapter
     * <p>
     * 初始化蓝牙模块
     *
     * @param activity
     * @return success|failed
     */
    public boolean openBluetoothAdapter(Activity activity) {
        // Below API 18 no service is created, so the manager stays unusable and later calls remain
        // no-ops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //不支持低于4.3版本
            return false;
        }
        // A repeat call keeps the existing service and only gives it the new activity, so the
        // API-level choice is made once.
        if (mIBleService != null) {
            mIBleService.refreshActivity(activity);
        } else {
            // API 18 to 20 get BleOldService, API 21 and up get BleService.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mIBleService = new BleOldService(activity);
            } else {
                mIBleService = new BleService(activity);
            }
        }
        // The result is enableBluetooth's; the service exists from here on even when it reports
        // false.
        return mIBleService.enableBluetooth();
    }

    /**
     * getConnectedDevices
     *
     * @return
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (mIBleService != null) {
            return mIBleService.getConnectedDevices();
        }

        // Null rather than an empty list marks that openBluetoothAdapter has not created a
        // service.
        return null;
    }

    public void startBluetoothDevicesDiscovery() {
        PrintLog.i(TAG, "启动LE蓝牙扫描");
        if (mIBleService != null) {
            mIBleService.startLeScan();
        }
    }

    /**
     * Only stores the listener on the service; scanning itself starts with
     * startBluetoothDevicesDiscovery.
     */
    public void onBluetoothDeviceFound(BleScanListener listener) {

        if (mIBleService != null) {
            mIBleService.setBleScanListener(listener);
        }
    }

    public void stopBluetoothDevicesDiscovery() {
        if (mIBleService != null) {
            mIBleService.stopLeScan();
        }
    }


    public void createBLEConnection(String deviceId, OnConnectionStateChangeListener listener) {
        // An empty id or missing service returns without touching the listener, so the caller gets
        // no callback at all.
        if (mIBleService == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The listener is set before connect so callbacks raised by this connection reach it.
        mIBleService.setOnConnectionStateChangeListener(listener);
        mIBleService.connect(deviceId);
    }

    public void closeBLEConnection() {
        if (mIBleService != null) {
            mIBleService.disconnect();
        }

    }

    public List<BluetoothGattService> getBLEDeviceServices() {
        if (mIBleService != null) {
            return mIBleService.getServices();
        }
        return null;
    }

    public BluetoothGattService getBLEDeviceService(UUID uuid) {
        if (mIBleService != null) {
            return mIBleService.getService(uuid);
        }
        return null;
    }

    /**
     * Returns null both when no service exists yet and when no service matches serviceUUID.
     */
    public List<BluetoothGattCharacteristic> getBLEDeviceCharacteristics(UUID serviceUUID) {

        if (mIBleService != null) {
            final BluetoothGattService gattService = mIBleService.getService(serviceUUID);
            if (gattService != null) {
                return mIBleService.getCharacteristics(gattService);
            }
        }
        return null;
    }

    public void notifyBLECharacteristicValueChange(final String deviceId, String serviceId, String characteristicId, boolean enable) {
        if (mIBleService != null) {
            // UUID.fromString throws IllegalArgumentException for a malformed id, and it
            // propagates to the caller.
            BluetoothGattService service = mIBleService.getService(UUID.fromString(serviceId));
            BluetoothGattCharacteristic characteristic = mIBleService.getCharacteristic(service, UUID.fromString(characteristicId));
            // Only a found characteristic is acted on; a missing service or characteristic is
            // dropped without any callback.
            if (characteristic != null) {

                mIBleService.setCharacteristicNotification(characteristic, enable);
            }

        }
    }


    public void readBLECharacteristicValue(final String deviceId, String serviceId, String characteristicId) {
        if (mIBleService != null) {
            BluetoothGattService service = mIBleService.getService(UUID.fromString(serviceId));
            BluetoothGattCharacteristic characteristic = mIBleService.getCharacteristic(service, UUID.fromString(characteristicId));
            if (characteristic != null) {
                mIBleService.readCharacteristic(characteristic);
            }

        }

    }

    public void writeBLECharacteristicValue(final String deviceId, String serviceId, String characteristicId, byte[] value) {
        if (mIBleService != null) {
            BluetoothGattService service = mIBleService.getService(UUID.fromString(serviceId));
            BluetoothGattCharacteristic characteristic = mIBleService.getCharacteristic(service, UUID.fromString(characteristicId));
            if (characteristic != null) {
                // The byte array goes to the service as given; no length or null check happens
                // here.
                mIBleService.writeCharacteristic(characteristic, value);
            }

        }

    }


    public void onBLECharacteristicValueChange(OnCharacteristicChangeListener characteristicListener) {
        if (mIBleService != null) {
            // Ignored when called before openBluetoothAdapter, so the listener must be registered
            // after it.
            mIBleService.setOnCharacteristicChangeListener(characteristicListener);
        }
    }


}
