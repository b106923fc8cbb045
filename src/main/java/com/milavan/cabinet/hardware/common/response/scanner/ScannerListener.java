/*
 * Callback contract that receives each value a scanner reports, as a string.
 */
package com.milavan.cabinet.hardware.common.response.scanner;

public interface ScannerListener {

    void onScanResult(String value);
}
