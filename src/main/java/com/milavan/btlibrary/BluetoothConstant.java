package com.milavan.btlibrary;

/**
 * Shared constants; the UUID below is the service record SocketService asks for when it opens its
 * RFCOMM socket.
 */
public class BluetoothConstant {
    /**
     * UUID for serial connection
     */
    public static final String SerialPortServiceClass_UUID = "00001101-0000-1000-8000-00805F9B34FB";
}
