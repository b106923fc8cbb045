/*
 * Scans for BLE devices with the scanner API from API 21 and passes each device found to the scan
 * listener. startLeScan and stopLeScan share the base class's isScanning flag, so a second start
 * is ignored until a stop, or until a start that throws. The base class's connect calls stopLeScan
 * before opening a connection.
 */
package com.milavan.btlibrary.ble.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.print.util.PrintLog;

import java.util.List;

public class BleService extends AbsBleService {

    private static final String TAG = BleService.class.getSimpleName();

    public BleService(Activity activity) {
        super(activity);
    }

    @Override
    public void startLeScan() {
        PrintLog.i(TAG, "开启Le扫描，" + mBluetoothAdapter + "," + isScanning);
        if (mBluetoothAdapter == null) {
            return;
        }
        if (isScanning) {
            return;
        }

        isScanning = true;
        // getBluetoothLeScanner returns null while Bluetooth is off, so the exception is caught
        // here. The scan did not start, so isScanning is cleared and a later start tries again.
        try {
            mBluetoothAdapter.getBluetoothLeScanner().startScan(mScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
            isScanning = false;
        }
    }

    @Override
    public void stopLeScan() {
        PrintLog.i(TAG, "结束Le扫描，" + mBluetoothAdapter + "," + isScanning);
        if (mBluetoothAdapter == null) {
            return;
        }
        isScanning = false;
        try {
            // The flag is cleared before stopping, so even if the scanner is unavailable and this
            // call throws, a later start is not blocked.
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (mBleScanListener != null && result!=null) {
                BleScanListener mCallback = mBleScanListener.get();
                if (mCallback != null) {
                    BluetoothDevice device = result.getDevice();
                    if(device!=null){
                        // Only devices with a name are logged, but every device is delivered,
                        // including repeats of the same device for each advertisement the scan
                        // reports.
                        if(!TextUtils.isEmpty(device.getName())){
                            PrintLog.v(TAG,"Le设备扫描结果："+device.getName()+","+device.getAddress()+","+device.getBondState());
                        }
                        mCallback.onLeScan(device);
                    }
                }
            }
        }

        // Batch results arrive only when a report delay is set, and startLeScan passes no
        // settings.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

        }

        // A failure reported here leaves isScanning true, so stopLeScan must be called before
        // another start takes effect.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);

        }
    };



}
