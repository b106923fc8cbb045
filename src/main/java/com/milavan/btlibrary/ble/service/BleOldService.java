package com.milavan.btlibrary.ble.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.milavan.btlibrary.ble.listener.BleScanListener;

/**
 * 扫描服务
 */
public class BleOldService extends AbsBleService {


    /**
     * Uses the BluetoothAdapter.startLeScan API that predates BluetoothLeScanner.
     */
    public BleOldService(Activity activity) {
        super(activity);
    }

    @Override
    public void startLeScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Repeated starts are ignored until stopLeScan, or a start that fails, clears the flag.
        if (isScanning) {
            return;
        }

        // False while Bluetooth is off: the scan did not start, so a later start tries again.
        isScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void stopLeScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // The flag is cleared even if no scan was running.
        isScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    // Only the device is forwarded; rssi and scanRecord are dropped.
                    if (mBleScanListener != null && device != null) {
                        BleScanListener mCallback = mBleScanListener.get();
                        if (mCallback != null) {
                            mCallback.onLeScan(device);
                        }
                    }
                }
            };


}
