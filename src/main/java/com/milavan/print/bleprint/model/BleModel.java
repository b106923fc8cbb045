package com.milavan.print.bleprint.model;

/**
 * A BLE printer as found by a scan or as currently connected: its advertised name and its address.
 */
public class BleModel {

    private final String name;
    private final String address;

    public BleModel(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "BleModel{" + name + ", " + address + "}";
    }
}
