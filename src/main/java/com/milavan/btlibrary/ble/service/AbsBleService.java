/*
 * Holds one GATT client connection to a BLE device and wraps the Android calls for connecting,
 * discovering services, enabling notifications, and reading and writing characteristics, while
 * subclasses supply the scan. connect closes any earlier client, stops the scan and opens a new
 * client with auto-connect. The shared callback reports the state to the connection listener,
 * waits 500 ms and starts discovery, and after discovery enables notification on the first
 * characteristic of the service at index 4. Read and notification values are logged in hex and
 * passed as strings to each live characteristic listener. The Activity and all listeners are held
 * through weak references, so callers must keep them reachable for callbacks to arrive.
 */
package com.milavan.btlibrary.ble.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.milavan.btlibrary.ble.listener.BleScanListener;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.print.util.PrintLog;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsBleService implements IBleService {

    private static final String TAG = AbsBleService.class.getSimpleName();

    /**
     * The client characteristic configuration descriptor, which turns notifications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Weak, so the service never keeps a finished Activity alive. connect and getConnectedDevices
     * use it as the Context and give up, with false or null, once it has been collected;
     * refreshActivity swaps in a new one.
     */
    protected WeakReference<Activity> mActivityWeakReference;

    /**
     * Fetched again from the Activity on each getConnectedDevices call; nothing else here reads
     * it.
     */
    protected BluetoothManager bluetoothManager;

    /**
     * getDefaultAdapter returns null on a device without Bluetooth, which is why connect and the
     * subclasses' scan methods check for null first.
     */
    protected BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Read by the subclasses' scan callbacks. It is weak, so a listener that nothing else holds
     * stops receiving devices.
     */
    protected WeakReference<BleScanListener> mBleScanListener;

    /**
     * The single active client: connect sets it, and disconnect closes and clears it. While it is
     * null, the other GATT calls do nothing or return null or false.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * While this is unset or its listener has been collected, the connection callback returns
     * early, so neither service discovery nor the close on disconnect happens.
     */
    private WeakReference<OnConnectionStateChangeListener> mOnConnectionStateChangeListener;

    /**
     * startLeScan ignores a second start while this is true; stopLeScan, or a start that fails,
     * resets it.
     */
    protected Boolean isScanning = false;

    /**
     * Entries leave the set only when their listener has been garbage collected. WeakReference
     * uses identity equality, so adding the same listener twice registers it twice and it is
     * notified twice. The set is concurrent, since listeners are added on the app's thread while
     * notifications walk it on a Binder thread.
     */
    private Set<WeakReference<OnCharacteristicChangeListener>> mOnCharacteristicChangeListenerSet = Collections.newSetFromMap(new ConcurrentHashMap<WeakReference<OnCharacteristicChangeListener>, Boolean>());

    public AbsBleService(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void refreshActivity(Activity activity) {
        // Later connect and enableBluetooth calls use the new Activity; a client that is already
        // open is left as it is.
        mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void setBleScanListener(BleScanListener listener) {
        // Replaces any earlier listener; passing null makes the scan callbacks skip delivery.
        mBleScanListener = new WeakReference<>(listener);
    }

    @Override
    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        // Replaces any earlier listener; a null listener makes the connection callback return
        // early.
        mOnConnectionStateChangeListener = new WeakReference<>(listener);
    }

    @Override
    public void setOnCharacteristicChangeListener(OnCharacteristicChangeListener listener) {
        // Null is ignored rather than stored, so each entry added refers to a live listener at the
        // time it is added.
        if (listener != null) {
            mOnCharacteristicChangeListenerSet.add(new WeakReference<OnCharacteristicChangeListener>(listener));
        }
    }

    /**
     * Called from both the notification and the read callbacks, so listeners receive read results
     * and notifications alike and cannot tell them apart from the arguments.
     */
    private void checkOnCharacteristicChangeListener(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            // The logging is wrapped so that an exception while building the log line does not
            // stop delivery.
            PrintLog.d(TAG, "BLE Chara change：" + (gatt == null ? "null" : gatt.getDevice().getName()) + "," + (characteristic == null ? "" : characteristic.getUuid().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] bytes = characteristic.getValue();
        // Nothing is built or delivered when the value is null or when no listener is registered.
        if (mOnCharacteristicChangeListenerSet != null && bytes != null && mOnCharacteristicChangeListenerSet.size() > 0) {
            String deviceId = gatt.getDevice().getAddress(); //设备id
            String serviceId = characteristic.getService().getUuid().toString(); //服务id
            String characteristicId = characteristic.getUuid().toString();

            // The hex text is for the log only; listeners get the raw bytes decoded by new String
            // with the platform default charset. Masking with 0xff widens each byte to 0..255, so
            // the bytes 0x0a and (byte) 0xff give "0aff".
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }

            PrintLog.d(TAG, "checkOnCharacteristicChangeListener deviceId:" + deviceId + ",serviceId:" + serviceId + ",characteristicId:" + characteristicId + "，result:"+builder.toString());

            // An explicit iterator lets collected entries be removed during the walk, and the
            // concurrent set allows this while another thread adds listeners.
            Iterator<WeakReference<OnCharacteristicChangeListener>> iterator = mOnCharacteristicChangeListenerSet.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnCharacteristicChangeListener> weakRef = iterator.next();
                if (weakRef != null) {
                    OnCharacteristicChangeListener listener = weakRef.get();
                    if (listener != null) {
                        listener.onCharacteristicChanged(deviceId, serviceId, characteristicId, new String(bytes));
                    } else {
                        // Entries are removed only here, so stale references stay in the set until
                        // the next value arrives.
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the current state only. When Bluetooth is off it opens the system enable dialog and
     * returns false before the user answers; the result comes back to the Activity under request
     * code REQUEST_ENABLE_BT.
     */
    @Override
    public boolean enableBluetooth() {
        boolean isEnable = mBluetoothAdapter.isEnabled();
        if (!isEnable) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (mActivityWeakReference != null) {
                Activity mActivity = mActivityWeakReference.get();
                if (mActivity != null) {
                    mActivity.startActivityForResult(intent, REQUEST_ENABLE_BT);
                }
            }
        }
        return isEnable;
    }

    /**
     * Returns true once a connection attempt has started, not when it succeeds; the outcome
     * arrives later through onConnectionStateChange. False means there was no adapter, no address,
     * no device for the address, or no Activity to use as context.
     */
    @Override
    public boolean connect(String bleAddress) {
        if (mBluetoothAdapter == null || bleAddress == null) {
            return false;
        }
        PrintLog.d(TAG, "connect(" + bleAddress + ")");
        // An address that is not in valid MAC format makes getRemoteDevice throw rather than
        // return null.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(bleAddress);
        if (device == null) {
            PrintLog.w(TAG, "设备未找到  " + bleAddress + ")");
            return false;
        }

        PrintLog.i(TAG,"connect_设备名称："+device.getName()+",地址："+bleAddress);
        Activity mActivity = mActivityWeakReference.get();
        if(mActivity==null){
            return false;
        }

        // Only one client is kept, so an earlier one is disconnected and closed before the field
        // is overwritten.
        if (mBluetoothGatt != null) {
            disconnect();
        }

        // This also clears isScanning, so startLeScan must be called again afterwards to see
        // further devices.
        stopLeScan();
        // With autoConnect true, the stack waits for the device to become available instead of
        // failing after one direct attempt. From API 23 the LE transport is requested explicitly,
        // so a dual-mode device is reached over LE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mActivity, true, mBluetoothGattCallback);
        } else {
            mBluetoothGatt = device.connectGatt(mActivity, true, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        return true;
    }

    @Override
    public void disconnect() {
        // disconnect followed by close releases the client. Clearing the field makes later GATT
        // calls do nothing and lets connect open a fresh client.
        if(mBluetoothGatt!=null){
            try {
                PrintLog.i(TAG,"断开当前连接,"+mBluetoothGatt.getDevice().getName());
            }catch (Exception e){
                e.printStackTrace();
            }
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        if (mActivityWeakReference != null) {
            Activity mActivity = mActivityWeakReference.get();
            if (mActivity == null) {
                return null;
            } else {
                // Only GATT connections are listed, and the lookup returns null whenever the
                // Activity has gone.
                bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
                List<BluetoothDevice> gattDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                return gattDevices;
            }
        }
        return null;
    }

    @Override
    public void discoverServices() {
        if (mBluetoothGatt != null) {
            // Discovery runs asynchronously: results arrive in onServicesDiscovered, after which
            // getServices can return them.
            mBluetoothGatt.discoverServices();
        }
    }

    @Override
    public List<BluetoothGattService> getServices() {
        if (mBluetoothGatt == null) {
            return null;
        } else {
            return mBluetoothGatt.getServices();
        }
    }

    @Override
    public BluetoothGattService getService(UUID uuid) {
        if (mBluetoothGatt == null) {
            return null;
        } else {
            return mBluetoothGatt.getService(uuid);
        }
    }

    @Override
    public BluetoothGattCharacteristic getCharacteristic(BluetoothGattService bluetoothGattService, UUID uuid) {
        // A null service from getService passes through as null, so the two lookups can be chained
        // without a check in between.
        if (bluetoothGattService == null) {
            return null;
        } else {
            return bluetoothGattService.getCharacteristic(uuid);
        }
    }

    @Override
    public List<BluetoothGattCharacteristic> getCharacteristics(BluetoothGattService bluetoothGattService) {
        if (bluetoothGattService == null) {
            return null;
        } else {
            return bluetoothGattService.getCharacteristics();
        }
    }

    /**
     * Returns true only when local registration succeeded and the stack took the write of
     * ENABLE_NOTIFICATION_VALUE to the characteristic's client configuration descriptor. The
     * stack takes one descriptor write at a time, so no other descriptor is written; the write
     * completes asynchronously.
     */
    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean isNotified) {
        if (mBluetoothGatt != null && bluetoothGattCharacteristic != null) {
            boolean isEnableNotification = mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, isNotified);
            if (isEnableNotification) {
                List<BluetoothGattDescriptor> descriptors = bluetoothGattCharacteristic.getDescriptors();
                if (descriptors != null && descriptors.size() > 0) {
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            return mBluetoothGatt.writeDescriptor(descriptor);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The value comes back asynchronously in onCharacteristicRead and reaches the characteristic
     * listeners in the same way as a notification.
     */
    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        if (mBluetoothGatt != null && bluetoothGattCharacteristic != null) {
            mBluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        }
        return false;
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] value) {
        if (mBluetoothGatt != null && bluetoothGattCharacteristic != null) {
            // The value is set on the characteristic object before the request. WRITE_TYPE_DEFAULT
            // asks for a write with response, whose outcome is reported in onCharacteristicWrite.
            bluetoothGattCharacteristic.setValue(value);
            bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        }
        return false;
    }

    @Override
    public void close() {
        try {
            PrintLog.i(TAG, "gatt close：" + (mBluetoothGatt == null ? "null" : mBluetoothGatt.getDevice().getName()));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Unlike disconnect, this leaves the field set, so it still refers to the closed client
        // afterwards.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    /**
     * The stack calls these methods on a Binder thread, not the main thread. Every listener call
     * below is made from that thread, so listeners that touch views must switch threads
     * themselves.
     */
    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (mOnConnectionStateChangeListener == null) {
                return;
            }

            try {
                PrintLog.i(TAG, "BLE 连接状态变化："+(gatt == null ? "" : gatt.getDevice().getName())+",status:"+status+",newState:"+newState);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OnConnectionStateChangeListener onConnectionStateChangeListener = mOnConnectionStateChangeListener.get();
            if (onConnectionStateChangeListener == null) {
                return;
            }
            // On connect the listener is told first. This callback thread then sleeps for 500 ms
            // before starting discovery, and an exception from either step is only printed.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                onConnectionStateChangeListener.connected(gatt.getDevice());

                try {
                    Thread.sleep(500);
                    discoverServices();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing here releases the client after any disconnect, so another connection
                // needs a new connect call.
                gatt.close();
                onConnectionStateChangeListener.disconnected();
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                System.out.println("======================STATE_CONNECTING");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                System.out.println("======================STATE_DISCONNECTING");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            PrintLog.d(TAG,"BLE 服务发现："+(gatt == null ? "" : gatt.getDevice().getName())+",status:"+status);
            // Only a successful discovery continues, and with four or fewer services nothing is
            // subscribed. For example, with six services the one at index 4, the fifth, is used,
            // and notification is enabled on its first characteristic.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                List<BluetoothGattService> services = gatt.getServices();

                PrintLog.d(TAG,"BLE Chara："+(services!=null?services.size():""));
                if (services != null && services.size() > 4) {
                    BluetoothGattService bluetoothGattService = services.get(4);
                    List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
                    if (characteristics != null) {
                        BluetoothGattCharacteristic bluetoothGattCharacteristic = characteristics.get(0);
                        // Enabling notification writes the configuration descriptor. Values the
                        // device then pushes arrive in onCharacteristicChanged and go to the
                        // characteristic listeners.
                        setCharacteristicNotification(bluetoothGattCharacteristic, true);

                        try {
                            PrintLog.i(TAG, "BLE Characteristic："+(bluetoothGattCharacteristic == null ? "null" : bluetoothGattCharacteristic.getUuid().toString()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }

                    System.out.println("==============" + services.size());
                }

            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            checkOnCharacteristicChangeListener(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            checkOnCharacteristicChangeListener(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Write results reach no listener; a successful write is only printed.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
                System.out.println("===========================ok");
            }
        }
    };


}
