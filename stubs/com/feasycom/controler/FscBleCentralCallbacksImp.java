// Stand-in for the Feasycom BLE SDK's FscBleCentralCallbacksImp: the events of
// FscBleCentralApiImp, each an empty method that callers override as needed.
package com.feasycom.controler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.feasycom.bean.BluetoothDeviceWrapper;

public class FscBleCentralCallbacksImp {

    /**
     * A device seen by the scan, with its signal strength and raw advertisement.
     */
    public void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord) {
    }

    /**
     * The scan ended, by timeout or by stopScan().
     */
    public void stopScan() {
    }

    /**
     * The device is connected and ready: its data channel was found and notifications are on.
     */
    public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    /**
     * The device disconnected, or a connection attempt failed.
     */
    public void blePeripheralDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    /**
     * Bytes the device sent on its data channel.
     */
    public void packetReceived(BluetoothGatt gatt, BluetoothDevice device, byte[] rawValue) {
    }
}
