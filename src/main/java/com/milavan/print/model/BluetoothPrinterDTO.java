/*
 * Serializable holder for one Bluetooth printer: its name, address, device object, and connect and
 * select flags, which both start false.
 */
package com.milavan.print.model;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BluetoothPrinterDTO implements Serializable {
    public String name;
    public String addr;
    public BluetoothDevice device;
    public boolean connect; // 默认false
    public boolean select; // 默认false

    public BluetoothPrinterDTO() {

    }

    /**
     * The address is copied from the device only when one is given; a null device leaves addr
     * null.
     */
    public BluetoothPrinterDTO(String name, BluetoothDevice device) {
        this.name = name;
        this.device = device;
        if (device != null) {
            this.addr = device.getAddress();
        }
    }
}
