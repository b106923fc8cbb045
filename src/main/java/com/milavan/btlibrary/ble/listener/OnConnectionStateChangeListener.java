/*
 * Callbacks the BLE service calls when a GATT link comes up, with its device, or drops.
 */
package com.milavan.btlibrary.ble.listener;

import android.bluetooth.BluetoothDevice;

public interface OnConnectionStateChangeListener{

    void disconnected();

    void connected(BluetoothDevice device);
}
