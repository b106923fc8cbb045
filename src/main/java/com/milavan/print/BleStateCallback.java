/*
 * Callback for adapter on/off and ACL link events, with the device name.
 */
package com.milavan.print;

public interface BleStateCallback {
    public void onStateChanged(String action,String deviceName);
}
