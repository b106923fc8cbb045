// Stand-in for the Feasycom BLE SDK's BluetoothDeviceWrapper: a device found by a scan, with the
// name it advertised and its address.
package com.feasycom.bean;

public class BluetoothDeviceWrapper {

    private final String name;
    private final String address;

    public BluetoothDeviceWrapper(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
