/*
 * Callback for discovery progress: each listed device and the end of scanning.
 */
package com.milavan.print;

public interface BleScanCallback {
    public void onScan();
    public void onScanFinish();
}
