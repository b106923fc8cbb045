/*
 * Declares the BLE operations callers use: enabling Bluetooth, scanning, connecting to one device,
 * looking up GATT services and characteristics, enabling notification, and reading and writing,
 * with listeners for scan results, connection state and characteristic values. Scanning is left to
 * each implementation.
 */
package com.milavan.btlibrary.ble.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;

import java.util.List;
import java.util.UUID;

public interface IBleService {

    /**
     * The request code enableBluetooth passes to startActivityForResult; the Activity's
     * onActivityResult compares against it to find the user's answer.
     */
    int REQUEST_ENABLE_BT = 1001;

    void refreshActivity(Activity activity);

    void setBleScanListener(BleScanListener listener);

    void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener);

    void setOnCharacteristicChangeListener(OnCharacteristicChangeListener listener);

    boolean enableBluetooth();

    /**
     * Starts a connection attempt; the outcome reaches the connection state listener rather than
     * the return value.
     */
    boolean connect(String address);

    void disconnect();

    List<BluetoothDevice> getConnectedDevices();

    void discoverServices();

    List<BluetoothGattService> getServices();

    BluetoothGattService getService(UUID uuid);

    BluetoothGattCharacteristic getCharacteristic(BluetoothGattService bluetoothGattService, UUID uuid);

    List<BluetoothGattCharacteristic> getCharacteristics(BluetoothGattService bluetoothGattService);

    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean isNotified);

    boolean readCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic);

    boolean writeCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] value);

    void close();

    void startLeScan();

    void stopLeScan();
}
