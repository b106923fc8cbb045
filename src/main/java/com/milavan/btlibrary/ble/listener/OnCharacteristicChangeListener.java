package com.milavan.btlibrary.ble.listener;

/**
 * Receives characteristic values that were notified or read. The ids are the device address and
 * the service and characteristic UUID strings; value is the raw bytes decoded as a String.
 */
public interface OnCharacteristicChangeListener {

    void onCharacteristicChanged(String deviceId, String serviceId, String characteristicId, String value);
}
