/*
 * Receives each device found during a scan, then a call when scanning stops.
 */
package com.milavan.print.bleprint.interfaces;

import com.milavan.print.bleprint.model.BleModel;

public interface IScanFoundListener {
    void onFoundDevice(BleModel bleModel);

    void onStopScan();
}
