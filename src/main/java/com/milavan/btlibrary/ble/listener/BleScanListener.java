package com.milavan.btlibrary.ble.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Receives each device found by a BLE scan. Calls arrive on the scan callback thread, and the same
 * device can be reported more than once.
 */
public interface BleScanListener {

    void onLeScan(BluetoothDevice device);
}
