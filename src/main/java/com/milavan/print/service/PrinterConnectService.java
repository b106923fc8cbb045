/*
 * Connects to a bonded Bluetooth printer and reports the result to a listener, to the printer
 * status view and to PrintTrace. initConnection runs a chain of checks: live activity, API level
 * 19 or higher, any bonded devices, and any supported names. It then picks a device and hands it
 * to PrinterManager.connectSocket, whose callbacks set isConnect and report the outcome.
 * handleConnectSuccess then reads firmware version and serial number on a pool thread, tunes
 * settings per printer class, and stores the version in the static firmwareVersion. The singleton
 * holds a single listener, so each initConnection or setPrinterListener call replaces the one that
 * pending callbacks will reach.
 */
package com.milavan.print.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.milavan.btlibrary.R;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.printer.HprtBigPrinter;
import com.milavan.btlibrary.printer.HprtSmallPrinter;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.btlibrary.printer.XPrinter;
import com.milavan.btlibrary.printer.XpBigPrinter;
import com.milavan.btlibrary.printer.ZKPrinter;
import com.milavan.print.PrintConstant;
import com.milavan.print.STPrintService;
import com.milavan.print.base.IOutPrinter;
import com.milavan.print.listener.IPrinterStatusListener;
import com.milavan.print.model.BluetoothPrinterDTO;
import com.milavan.print.model.PrinterStatus;
import com.milavan.print.orange.OrangeConfigUtil;
import com.milavan.print.ui.PrinterViewManager;
import com.milavan.print.util.PrintLog;
import com.milavan.print.util.PrintTrace;
import com.milavan.print.util.SharedPreUtils;
import com.milavan.print.util.ThreadPool;
import com.milavan.print.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务类，管理连接的回调和policy
 */
public class PrinterConnectService {
    private static final String TAG = "PrinterConnectService";

    private static PrinterConnectService mService;
    /**
     * Set true by a socket connect whose printer driver initialises, and false by a failed
     * connect; this class never resets it on disconnect.
     */
    public boolean isConnect;
    /**
     * Read when a socket callback fires, not when the connect starts, so a listener set in the
     * meantime receives the result.
     */
    private IPrinterStatusListener mConnectListener;
    /**
     * Static and shared across connections. It holds "0.00.00" until a version is read. A printer
     * class with no matching branch below, or a failed read, leaves the previous printer's value
     * in place.
     */
    public static String firmwareVersion = "0.00.00";
    /**
     * Updated only when a connect succeeds.
     */
    private String printerName = ""; // 当前打印机名称
    /**
     * Starts true and is rewritten only when the printer is an HprtBigPrinter, based on its
     * machine code.
     */
    private boolean milavanMachine = true;

    private PrinterConnectService() {
    }

    public static PrinterConnectService getService() {
        if (mService == null) {
            synchronized (PrinterConnectService.class) {
                if (mService == null) {
                    mService = new PrinterConnectService();
                }
            }
        }
        return mService;
    }


    /**
     * Calls beforeConnect first, then runs the checks in order. On a failing check it sends
     * connectFailed with that status's name, updates the status view, shows the failure dialog
     * where needed, and returns. A null reqDto lets the method choose the device itself; the
     * failure callbacks before the socket step receive reqDto, and the socket callbacks receive
     * respDto.
     */
    public void initConnection(final WeakReference<Activity> activity, final BluetoothPrinterDTO reqDto, IPrinterStatusListener connectResultCallback) {
        PrintLog.i(TAG, "启动设备连接");
        this.mConnectListener = connectResultCallback;
        // 开始连接之前 展示状态
        if (this.mConnectListener != null) {
            this.mConnectListener.beforeConnect(reqDto);
        }

        // A cleared WeakReference leaves no Context for toasts or preferences, so the attempt
        // fails before the view is touched.
        if (activity == null || activity.get() == null) {
            if (mConnectListener != null) {
                mConnectListener.connectFailed(reqDto, PrinterStatus.CONNECT_FAILED.getName());
            }
            return;
        }
        // Held in a strong local so the activity stays reachable for the rest of the method.
        final Activity currentActivity = activity.get();

        PrinterViewManager viewManager = STPrintService.getService().getPrinterViewManager();

        // Reached only if the reference was cleared between the two get calls; it returns without
        // any failure callback.
        if (currentActivity == null) {
            PrintLog.i(TAG, "设置的上线文 为空");
            return;
        }

        // The view manager may be null, and each view update is wrapped in try/catch so view
        // errors never stop the connect flow.
        if (viewManager != null) {
            try {
                viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECTING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // API levels below 19 are rejected with a toast, a callback and a dialog before Bluetooth
        // is queried.
        if (Build.VERSION.SDK_INT < 19) {
            PrintLog.w(TAG, "android version too low");
            ToastUtil.show(currentActivity, getString(currentActivity, R.string.platform_is_too_load));
            if (this.mConnectListener != null) {
                mConnectListener.connectFailed(reqDto, PrinterStatus.CONN_ERROR_PLATFORM_NOT_SUPPORTED.getName());
            }
            if (viewManager != null) {
                try {
                    viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONN_ERROR_PLATFORM_NOT_SUPPORTED);
                    viewManager.showConnectFailedDialog(reqDto, PrinterStatus.CONN_ERROR_PLATFORM_NOT_SUPPORTED.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        BluetoothAdapter mBtAdapt = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = mBtAdapt.getBondedDevices();
        // Having no bonded devices at all is reported as CONNECT_FAILED_NOT_BOUND, distinct from
        // having only unsupported bonded devices below.
        if (devices == null || devices.isEmpty()) {
            PrintLog.w(TAG, "no device bonded");

            if (mConnectListener != null) {
                mConnectListener.connectFailed(reqDto, PrinterStatus.CONNECT_FAILED_NOT_BOUND.getName());
            }
            if (viewManager != null) {
                try {
                    viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED_NOT_BOUND);
                    viewManager.showConnectFailedDialog(reqDto, PrinterStatus.CONNECT_FAILED_NOT_BOUND.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        List<BluetoothDevice> dataList = new ArrayList<>(devices);
        List<BluetoothDevice> deviceList = new ArrayList<>();
        BluetoothDevice targetDevice = null;
        BluetoothDevice userPreferDevice = null;

        // This is the name saved by setUserPreferPrinterName; an empty default turns off
        // preference matching.
        String userPrefer = SharedPreUtils.getInstance(currentActivity)
            .getStorage(PrintConstant.KEY_USER_PREFER_PRINTER_NAME, "");
        // Only bonded devices whose name PrinterSupportService accepts are kept. If several carry
        // the preferred name, the last one in set order wins.
        for (BluetoothDevice d : dataList) {
            if (PrinterSupportService.isTargetDevice(d.getName())) {
                deviceList.add(d);

                if (!TextUtils.isEmpty(userPrefer) && userPrefer.equals(d.getName())) {
                    PrintLog.i(TAG, "user prefer printer : " + userPrefer
                        + ", " + d);
                    userPreferDevice = d;
                }
            }
        }
        // Bonded devices exist but none has a supported name, so the result is
        // CONNECT_FAILED_NO_DEVICE.
        if (deviceList.isEmpty()) {
            PrintLog.w(TAG, "no target device bonded");

            if (mConnectListener != null) {
                mConnectListener.connectFailed(reqDto, PrinterStatus.CONNECT_FAILED_NO_DEVICE.getName());
            }
            if (viewManager != null) {
                try {
                    viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED_NO_DEVICE);
                    viewManager.showConnectFailedDialog(reqDto, PrinterStatus.CONNECT_FAILED_NO_DEVICE.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // The default is the first supported device in the bonded set's unsorted iteration order,
        // and a stored preference overrides it. Example: with supported printers A and B bonded
        // and a preference for B, B is chosen; without a preference, whichever the set yields
        // first is chosen.
        targetDevice = deviceList.get(0);
        if (userPreferDevice != null) {
            // 用户优先的设备
            targetDevice = userPreferDevice;
        }

        // respDto is what the socket callbacks report. It starts from the automatic choice and is
        // overwritten below when reqDto is given.
        final BluetoothPrinterDTO respDto = new BluetoothPrinterDTO();
        respDto.device = targetDevice;
        respDto.name = targetDevice.getName();

        String addr = targetDevice.getAddress();
        String name = targetDevice.getName();
        // An explicit request overrides both the default and the preference. reqDto.device must be
        // non-null, since its address and name are read. respDto.name takes reqDto.name while
        // finalName comes from the device itself, so the two can differ.
        if (reqDto != null) {
            // 使用请求中指定的设备
            targetDevice = reqDto.device;
            respDto.device = reqDto.device;
            respDto.name = reqDto.name;

            addr = targetDevice.getAddress();
            name = targetDevice.getName();
        }
        // Final copies are made so the anonymous callback can capture the address and name.
        final String finalAddr = addr;
        final String finalName = name;
        // Automatically chosen devices already passed this filter above, so this check matters for
        // a device taken from reqDto. The listener receives reqDto, while the dialog receives
        // respDto.
        if (!PrinterSupportService.isTargetDevice(finalName)) {
            PrintLog.w(TAG, "not support device type: " + finalName);
            ToastUtil.show(currentActivity, getString(currentActivity, R.string.device_not_support) + finalName);
            if (this.mConnectListener != null) {
                mConnectListener.connectFailed(reqDto, PrinterStatus.CONNECT_FAILED_NOT_SUPPORT.getName());
            }
            if (viewManager != null) {
                try {
                    viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED_NOT_SUPPORT);
                    viewManager.showConnectFailedDialog(respDto, PrinterStatus.CONNECT_FAILED_NOT_SUPPORT.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        
        // The outcome arrives through the callback. onSuccess falls through to onFail itself, so
        // both paths share one failure report.
        PrinterManager.getInstance().connectSocket(targetDevice, new OnSocketConnectionListener() {
            @Override
            public void onSuccess() {
                IOutPrinter printer = PrinterManager.getInstance().getPrinter();
                // A socket that connects but has no driver (no registered name matches) or fails
                // init() is reported as a connect failure, not a success.
                if (printer == null || !printer.init()){
                    onFail();
                    return;
                }
                // isConnect is set before the listener runs, so code inside connectSuccess already
                // sees true.
                isConnect = true;
                if (mConnectListener != null) {
                    mConnectListener.connectSuccess(respDto);
                }
                try {
                    if (viewManager != null) {
                        viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECTED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PrintLog.i(TAG, "connect success: " + finalName + ", " + finalAddr);
                printerName = finalName;
                Map<String, String> maps = new HashMap<>();
                maps.put("printerName", finalName);
                maps.put("printerAddr", finalAddr);
                // The success trace carries the printer's name and address, matching the keys of
                // the failure trace below.
                PrintTrace.report("ST_PRINT_SERVICE", PrinterStatus.CONNECTED.getName(), maps);
            }

            @Override
            public void onFail() {
                isConnect = false;
                if (mConnectListener != null) {
                    mConnectListener.connectFailed(respDto, PrinterStatus.CONNECT_FAILED.getName());
                }
                try {
                    if (viewManager != null) {
                        viewManager.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED);
                        viewManager.showConnectFailedDialog(respDto, PrinterStatus.CONNECT_FAILED.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bonded list is queried again here. "error_connect_no_bond" marks a failure
                // when no supported printer is bonded any more; "error_connect" marks a failure
                // while supported printers are still bonded.
                String msg = "error_connect";
                if (!hasBondedDevice()) {
                    msg = "error_connect_no_bond";
                }
                Map<String, String> maps = new HashMap<>();
                maps.put("printerName", finalName);
                maps.put("printerAddr", finalAddr);
                maps.put("failed_msg", msg);
                PrintTrace.report("ST_PRINT_SERVICE", PrinterStatus.CONNECT_FAILED.getName(), maps);
                PrintLog.i(TAG, "connect fail: " + finalAddr);
            }
        });

    }

    /**
     * Replaces the listener without starting a connect; pending socket callbacks will report to
     * this one.
     */
    public void setPrinterListener(IPrinterStatusListener connectListener) {
        this.mConnectListener = connectListener;
    }

    private String getString(Context context, int res) {
        return context.getResources().getString(res);
    }

    /**
     * True when at least one bonded device has a supported name.
     */
    private boolean hasBondedDevice() {
        List<BluetoothPrinterDTO> temp = getPrinterDTO();
        if (temp.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh list from the current bond set on each call. addr and connect stay at their
     * defaults, null and false, unlike in the two-argument constructor.
     */
    public List<BluetoothPrinterDTO> getPrinterDTO() {
        BluetoothAdapter mBtAdapt = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = mBtAdapt.getBondedDevices();
        List<BluetoothPrinterDTO> printerList = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            if (PrinterSupportService.isTargetDevice(device.getName())) {
                BluetoothPrinterDTO dto = new BluetoothPrinterDTO();
                dto.device = device;
                dto.name = device.getName();
                printerList.add(dto);
            }
        }
        return printerList;
    }

    /**
     * 设置连接的设备名称
     *
     * @param printerName
     */
    public void setUserPreferPrinterName(WeakReference<Activity> activity, String printerName) {
        // initConnection later compares this exact string with each supported bonded device's
        // name.
        PrintLog.i(TAG, "set user prefer: " + printerName);
        // 存储
        SharedPreUtils.getInstance(activity.get()).saveStorage(
            PrintConstant.KEY_USER_PREFER_PRINTER_NAME, printerName);
    }

    /**
     * Returns a DTO marked connect=true for PrinterManager's connected device, or null when there
     * is none; addr is not filled in.
     */
    public BluetoothPrinterDTO getConnectedDeviceDTO() {
        BluetoothDevice device =  PrinterManager.getInstance().getConnectedDevice();
        if (device == null){
            return null;
        }
        BluetoothPrinterDTO respDTO = new BluetoothPrinterDTO();
        respDTO.connect = true;
        respDTO.name = device.getName();
        respDTO.device = device;
        return respDTO;
    }

    /**
     * A null DTO returns at once. Otherwise the printer is queried on the fixed thread pool, off
     * the caller's thread, and any Throwable inside is caught and printed.
     */
    public void handleConnectSuccess(BluetoothPrinterDTO connectedDeviceDTO) {
        if (connectedDeviceDTO == null) {
            return;
        }
        PrintLog.i(TAG, "handleConnectSuccess: " + connectedDeviceDTO.name);
        ThreadPool.getFixedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses whichever printer PrinterManager currently holds; the DTO is used only
                    // for the log line above.
                    IOutPrinter printer =  PrinterManager.getInstance().getPrinter();
                    if (printer == null) {
                        return;
                    }
                    if (printer instanceof HprtSmallPrinter){
                        try {
                            // Strips the " ESC/POS" suffix before comparing. For example, "1.00.05
                            // ESC/POS" becomes "1.00.05", which compares as 1 against "1.00.04".
                            // If the read throws, firmwareVersion keeps its previous value.
                            firmwareVersion = printer.getFirmwareVersion().replace(" ESC/POS", "");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        int compareResult = compareVersion(firmwareVersion, "1.00.04");
                        PrintLog.i(TAG, "local printer firmware version : " + firmwareVersion + ", compare result: " + compareResult);
                        // Below 1.00.04 the method returns early, so the serial number is not read
                        // for these printers.
                        if (compareResult < 0){
                            return;
                        }
                    }else if (printer instanceof XPrinter){
                        firmwareVersion = printer.getFirmwareVersion();
                    }else if (printer instanceof HprtBigPrinter){
                        firmwareVersion = printer.getFirmwareVersion();
                        Thread.sleep(100);
                        String machine_code = ((HprtBigPrinter) printer).getMachineCode();
                        // True only for an exact match of the machine code; a null code gives
                        // false, because equals is called on the literal.
                        milavanMachine = "A3L-CNG".equals(machine_code);
                        PrintLog.i(TAG, "HANYIN milavanMachine " + milavanMachine);
                    }else if (printer instanceof ZKPrinter){
                        firmwareVersion = printer.getFirmwareVersion();
                        // Compared by number after the "pk" suffix is stripped, so "5.9.0" counts
                        // as older than "5.80.198pk" and "5.100.0" as newer.
                        if (!TextUtils.isEmpty(firmwareVersion) && compareVersion(firmwareVersion.replace("pk", ""), "5.80.198") >= 0){
                            // At or above the threshold, the read timeout comes from remote
                            // config, defaulting to 5 when unset or unparsable. An empty or older
                            // version gets a fixed 2.
                            int readTimeout = OrangeConfigUtil.getConfig(PrintConstant.ORANGE_COMMON_GROUP, PrintConstant.ORANGE_KEY_PRINT_READ_TIMEOUT, 5);
                            PrintLog.i(TAG, "local printer timeout: " + readTimeout);
                            printer.setReadTimeOut(readTimeout);
                        }else{
                            PrintLog.i(TAG, "low firewareversion local printer timeout: " + 2 + "s");
                            printer.setReadTimeOut(2);
                        }
                    }else if (printer instanceof XpBigPrinter){
                        firmwareVersion = printer.getFirmwareVersion();
                    }

                    // 所有打印机都读取序列号
                    Thread.sleep(100);
                    // The serial number is only logged and is not kept anywhere.
                    String sn = printer.getSN();
                    PrintLog.i(TAG, "local printer firmware version : " + firmwareVersion + " sn:" + sn);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 比较两个字符串形式为"xx.xx.xx" version1 > version2 return 1 version1 = version2 return
     * 0 version1 < version return -1
     *
     * @param version1
     * @param version2
     * @return
     */
    private int compareVersion(String version1, String version2) {
        // Compares dot-separated parts as integers, one index at a time, and stops at the first
        // difference. Examples: "1.00.05" against "1.00.04" gives 5-4=1, so 1; "1.0.0" against
        // "1.0" gives 0, because the extra part is zero. A non-numeric part or a null version1
        // throws inside and yields -1.
        try {
            int result = -1;
            if (version1.equals(version2)) {
                return 0;
            }
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");

            int index = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            while (index < minLen) {
                diff = Integer.parseInt(version1Array[index])
                    - Integer.parseInt(version2Array[index]);
                if (diff != 0) {
                    break;
                }
                index++;
            }
            // When the shared prefix is equal, the longer version is greater only if one of its
            // extra parts is nonzero; "1.0.1" against "1.0" gives 1.
            if (diff == 0) {
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        return 1;
                    }
                }
                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                // Only the sign of the first differing part matters; "5.100" against "5.80" gives
                // 1.
                result = (diff > 0) ? 1 : -1;
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void initConnectPreferPrinter() {
    }
}
