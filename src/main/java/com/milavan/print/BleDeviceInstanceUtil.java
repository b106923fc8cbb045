/*
 * Keeps the list of nearby Bluetooth printers for the print module. A lazily created singleton
 * stores the adapter and loads name filters from remote config on first use. startBleDiscovery
 * starts a scan, and the nested receiver turns the resulting broadcasts into entries in a shared
 * static device list and into calls on the scan and state callbacks. All state is static, so the
 * receiver uses whatever filters and callbacks were last set. destroyBleReceiver cancels discovery
 * and drops the instance but leaves the device and filter lists as they are.
 */
package com.milavan.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.print.orange.OrangeConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceInstanceUtil {

    private final static String TAG = "BleDeviceInstanceUtil";
    //私有静态实例化对象
    private static BleDeviceInstanceUtil bleDeviceInstanceUtil = null;
    private static BluetoothAdapter bleAdapter;
    private static BleScanCallback bleScanCallback;
    private static BleStateCallback bleStateCallback;
    /**
     * Devices are added only through setBluetoothDeviceList, which skips any device already equal
     * to a listed one; nothing here ever clears the list.
     */
    private final static List<BluetoothDevice> bluetoothDeviceList = new ArrayList<BluetoothDevice>();
    /**
     * Holds name substrings, filled only when getInstance creates the instance.
     */
    private static final List<String> filterStrList = new ArrayList<String>();

        //获取单例，首次创建时从配置加载打印机名称过滤列表
        public static BleDeviceInstanceUtil getInstance(BluetoothAdapter adapter){
            if(bleDeviceInstanceUtil==null){
                    // Only the first call stores its adapter; later calls ignore the argument
                    // until destroyBleReceiver resets the instance.
                    bleAdapter = adapter;
                    bleDeviceInstanceUtil = new BleDeviceInstanceUtil();

                    // The config value is comma-separated; for example "A,B,A" splits into A, B, A
                    // and only A and B are stored. A value without a comma is added whole, with no
                    // duplicate check.
                    String filterStr = OrangeConfigUtil.getConfig(PrintConstant.ORANGE_COMMON_GROUP, PrintConstant.KEY_DEVICE_SCAN_FILTER_KEY, "HM300-M2,HM-E200,HM-A300,HMA300L,XP-P323B");
                String[] split;
                if (filterStr.contains(",")) {
                    split = filterStr.split(",");
                    for(String s:split){
                        if(!filterStrList.contains(s)){
                            filterStrList.add(s);
                        }
                    }
                } else {
                    filterStrList.add(filterStr);
                }
            }

            return bleDeviceInstanceUtil;
        }

        //开启蓝牙监听
        public static void startBleDiscovery(BleScanCallback bleCallback){
            // The callback is replaced on every call, so only the latest caller hears onScan and
            // onScanFinish.
            bleScanCallback = bleCallback;
            // Falls back to the system default adapter when getInstance never ran or was given
            // null.
            if(bleAdapter==null){
                bleAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // Discovery is asynchronous; results arrive later as broadcasts handled by
            // ScanBleDeviceReceiver.
            bleAdapter.startDiscovery();
        }

        //蓝牙监听
        public static void setStateChangedCallback(BleStateCallback callback){
            bleStateCallback = callback;
        }

        /**
         * Returns the live list, so callers see devices added later and share it with the
         * receiver.
         */
        public static List<BluetoothDevice> getBluetoothDeviceList(){
            return bluetoothDeviceList;
        }

        public static void setBluetoothDeviceList(BluetoothDevice bluetoothDevice){
            if(!bluetoothDeviceList.contains(bluetoothDevice)){
                bluetoothDeviceList.add(bluetoothDevice);
            }
        }

        public static void destroyBleReceiver(){
            if(bleAdapter==null){
                bleAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            bleAdapter.cancelDiscovery();
            // Clearing the instance lets the next getInstance store a new adapter and reload
            // filters; the device list survives.
            bleDeviceInstanceUtil = null;
        }

    /**
     * Plain substring match, so "HM-A300-1234" matches the filter "HM-A300"; a null or empty name
     * returns false.
     */
    public boolean isTargetDevice(String deviceName) {
        if (!TextUtils.isEmpty(deviceName)) {
            for (String str : filterStrList) {
                if (deviceName.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static class ScanBleDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String deviceName = "";
            if(bluetoothDevice!=null){
                deviceName = bluetoothDevice.getName();
            }
            //发现设备
            if (action.equalsIgnoreCase(BluetoothDevice.ACTION_FOUND)) {
                if(!TextUtils.isEmpty(deviceName)){
                    // Each filter is tested on its own, so a name containing two entries triggers
                    // onScan twice while the device is stored once.
                    for(String filterStr : filterStrList){
                        if(!TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().contains(filterStr)) {
                            setBluetoothDeviceList(bluetoothDevice);

                            if(bleScanCallback!=null){
                                bleScanCallback.onScan();
                            }

                        }
                    }
                }
            } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                if (bleScanCallback != null) {
                    bleScanCallback.onScanFinish();
                }
            } else  if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Bond events without a device extra are ignored.
                if (bluetoothDevice == null) return;

                switch (bluetoothDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d(TAG, "正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "完成配对: " + bluetoothDevice.getAddress());
                        // Applies the same filter as discovery, so a printer that finishes pairing
                        // is listed even if the scan missed it.
                        if(!TextUtils.isEmpty(deviceName)){
                            for(String filterStr : filterStrList){
                                if(bluetoothDevice.getName().contains(filterStr)) {
                                    setBluetoothDeviceList(bluetoothDevice);

                                    if(bleScanCallback!=null){
                                        bleScanCallback.onScan();
                                    }

                                }
                            }
                        }
                        break;
                    // BOND_NONE falls through to default: it only logs and never removes the
                    // device from the list.
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "取消配对: "+ bluetoothDevice.getAddress());
                    default:
                        break;
                }
            } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The -1 fallback for a missing extra matches no case, and the turning states do
                // nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if(bleStateCallback!=null){
                            // deviceName stays empty here unless the intent also carried a device.
                            bleStateCallback.onStateChanged("STATE_ON", deviceName);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if(bleStateCallback!=null){
                            bleStateCallback.onStateChanged("STATE_OFF", deviceName);
                        }
                        break;
                }
            } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // ACL events are passed on for any device, without the name filter.
                if(bleStateCallback!=null){
                    bleStateCallback.onStateChanged("ACTION_ACL_CONNECTED",deviceName);
                }
            } else if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                if(bleStateCallback!=null){
                    bleStateCallback.onStateChanged("ACTION_ACL_DISCONNECTED",deviceName);
                }
            }
        }
    }
}
