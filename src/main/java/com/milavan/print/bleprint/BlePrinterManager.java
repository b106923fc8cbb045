/*
 * Keeps one process-wide BLE label printer connection and the jobs sent to it. Scan results from
 * the Feasycom central API are kept only when the device name contains a supported fragment. On
 * connect, the device name is matched by substring against registered printer classes, and the
 * match is built with its (String address) constructor. XML is parsed into print commands that run
 * on a single background thread against the connected printer. outPrinter, lastConnectBleName and
 * lastConnectAddress are shared by connect, print and query methods. The expected order is: init,
 * register printers, scan, connect, then print.
 */
package com.milavan.print.bleprint;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.print.bleprint.command.IPrintCommand;
import com.milavan.print.bleprint.interfaces.IBleStateChangeListener;
import com.milavan.print.bleprint.interfaces.IOutPrinter;
import com.milavan.print.bleprint.interfaces.IScanFoundListener;
import com.milavan.print.bleprint.listener.PrintListener;
import com.milavan.print.bleprint.model.BleModel;
import com.milavan.print.bleprint.printer.PrinterConfig;
import com.milavan.print.bleprint.util.CollectionUtils;
import com.milavan.btlibrary.ParseXml;
import com.feasycom.bean.BluetoothDeviceWrapper;
import com.feasycom.controler.FscBleCentralApiImp;
import com.feasycom.controler.FscBleCentralCallbacksImp;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlePrinterManager {

    /**
     * Supplied by the caller in init and handed out by getImageLoadProxy, so other code can turn
     * an image URL into a Bitmap.
     */
    public interface ImageLoadProxy {
        Bitmap loadBitmap(String imageUrl);
    }

    private static final String TAG = "BlePrinterManager";

    /**
     * Created lazily by getInstance.
     */
    private static BlePrinterManager mInstance;

    private Context mContext;

    private ImageLoadProxy mImageLoadProxy;

    /**
     * One worker thread runs print jobs and scan-result handling in submission order, so a print
     * job and found-device handling never run at the same time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();


    /**
     * Replaced on every connect to a new name. Null before the first connect, when no registered
     * class matches or builds, and after a successful disconnect.
     */
    private IOutPrinter outPrinter = null;

    /**
     * Name and address of the latest connect attempt. They are set even when the attempt fails,
     * and used for the reconnect shortcut and the connection queries.
     */
    private String lastConnectBleName = null;

    private String lastConnectAddress = null;


    /**
     * Maps a name fragment to a printer class. Each class needs a public constructor that takes
     * the device address as a String, or getOutPrinter cannot build it.
     */
    private HashMap<String, Class<? extends IOutPrinter>> mPrinterHashMap = new HashMap<String, Class<? extends IOutPrinter>>();


    /**
     * Comma-separated name fragments. A scanned device is reported only if its name contains one
     * of them.
     */
    private static final String supportBlePrinterString = "CNCPC";

    /**
     * Initializes the Feasycom central with the application context. startScan later uses the
     * no-argument getInstance, so init must run first.
     */
    public void init(Context context, ImageLoadProxy imageLoadProxy) {
        setContext(context);
        mImageLoadProxy = imageLoadProxy;
        FscBleCentralApiImp.getInstance(mContext).initialize();

    }

    public Context getContext() {
        return mContext;
    }

    private void setContext(Context context) {
        if (context == null) {
            return;
        }
        // Keeps the application context rather than an Activity, so the singleton does not hold a
        // screen alive.
        this.mContext = context.getApplicationContext();
    }

    public IOutPrinter getCurrentPrinter() {
        return outPrinter;
    }

    public ImageLoadProxy getImageLoadProxy() {
        return mImageLoadProxy;
    }

    /**
     * The lock plus a second null check stop two threads that both saw null from each creating an
     * instance.
     */
    public static BlePrinterManager getInstance() {
        if (mInstance == null) {
            synchronized (BlePrinterManager.class) {
                if (mInstance == null) {
                    mInstance = new BlePrinterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reports failure at once for a null device or name. If the same name is still connected, it
     * reports success without reconnecting; otherwise it builds and connects a new printer for the
     * device.
     */
    public void connectBleDevice(BluetoothDevice bleDevice, IBleStateChangeListener iBleStateChangeListener) {
        if (bleDevice == null || bleDevice.getName() == null) {
            if (iBleStateChangeListener != null) {
                iBleStateChangeListener.onConnectFailed();
            }
            return;
        }

        String name = bleDevice.getName();

        if (name.equals(lastConnectBleName) && outPrinter != null && outPrinter.isConnect()) {
            if (iBleStateChangeListener != null) {
                iBleStateChangeListener.onConnectSuccess();
            }
            return;
        }

        lastConnectBleName = name;

        // Must be set before getOutPrinter, which passes lastConnectAddress to the printer
        // constructor.
        lastConnectAddress = bleDevice.getAddress();

        outPrinter = getOutPrinter(name);

        // The listener is set before connect so state events raised by connect reach the caller.
        if (outPrinter != null) {
            outPrinter.init(getContext());
            outPrinter.setOnStateChangedListener(iBleStateChangeListener);
            outPrinter.connect();
        } else {
            // 连接失败
            if (iBleStateChangeListener != null) {
                iBleStateChangeListener.onConnectFailed();
            }
        }


    }
    /**
     * Same flow as the BluetoothDevice overload, for BleModel values produced by startScan.
     */
    public void connectBleDevice(BleModel bleDevice, IBleStateChangeListener iBleStateChangeListener) {
        if (bleDevice == null || bleDevice.getName() == null) {
            if (iBleStateChangeListener != null) {
                iBleStateChangeListener.onConnectFailed();
            }
            return;
        }

        String name = bleDevice.getName();

        if (name.equals(lastConnectBleName) && outPrinter != null && outPrinter.isConnect()) {
            if (iBleStateChangeListener != null) {
                iBleStateChangeListener.onConnectSuccess();
            }
            return;
        }

        lastConnectBleName = name;

        lastConnectAddress = bleDevice.getAddress();

        outPrinter = getOutPrinter(name);

        if (outPrinter != null) {
            outPrinter.init(getContext());
            outPrinter.setOnStateChangedListener(iBleStateChangeListener);
            outPrinter.connect();
        } else {
            // 连接失败
            if (iBleStateChangeListener != null) {
                iBleStateChangeListener.onConnectFailed();
            }
        }


    }

    /**
     * Returns true when nothing is connected. If disconnect throws, outPrinter is kept and false
     * is returned.
     */
    public boolean disconnect() {
        if (outPrinter != null) {
            try {
                outPrinter.disconnect();
                outPrinter = null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }


    /**
     * Empty names and null classes are ignored. Registering an existing name replaces its class.
     */
    public void registerPrinter(String name, Class<? extends IOutPrinter> printer) {
        if (TextUtils.isEmpty(name) || printer == null) {
            return;
        }

        mPrinterHashMap.put(name, printer);
    }

    public void unregisterPrinter(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        mPrinterHashMap.remove(name);
    }

    public void clearPrinter() {
        mPrinterHashMap.clear();
    }

    /**
     * Returns the map's live key view, so later register, unregister or clear calls show through
     * it.
     */
    public Set<String> getPrintersName() {
        return mPrinterHashMap.keySet();
    }

    /**
     * Does nothing when no printer exists. Each print job sets its own config and listener again
     * when it runs, replacing these values.
     */
    public void setConfigAndListener(PrintListener printListener, PrinterConfig printConfig) {
        if (outPrinter != null) {
            outPrinter.setPrintConfig(printConfig);
            outPrinter.setPrintListener(printListener);
        }
    }

    /**
     * Returns a new instance of the first registered class whose name occurs in bleName, e.g.
     * "CNCPC-01" matches "CNCPC". HashMap order is unspecified, so when several fragments match,
     * which one wins is not fixed. A failed construction returns null without trying the other
     * matches.
     */
    private IOutPrinter getOutPrinter(String bleName) {
        Set<String> names = mPrinterHashMap.keySet();

        for (String name : names) {
            if (bleName.contains(name)) {
                Class<? extends IOutPrinter> printerClass = mPrinterHashMap.get(name);

                if (printerClass != null) {
                    try {
                        // The class is built through reflection, using its (String) constructor
                        // with the last connect address.
                        return printerClass.getConstructor(String.class).newInstance(lastConnectAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }

        return null;
    }


    /**
     * A null config makes the job call print() with no id.
     */
    private void print(List<IPrintCommand> printCommandList, PrintListener printListener) {
        print(null, printCommandList, printListener);
    }

    /**
     * An empty list does nothing. When not connected, the job is dropped without calling the
     * listener.
     */
    private void print(final PrinterConfig printConfig, final List<IPrintCommand> printCommandList, final PrintListener printListener) {
        if (CollectionUtils.isEmpty(printCommandList)) {
            return;
        }

        if (outPrinter != null && outPrinter.isConnect()) {


            // The job keeps the printer of its own call, and sets its config and listener when it
            // runs, so a later call, connect or disconnect changes none of them for a job still
            // waiting.
            final IOutPrinter printer = outPrinter;

            executorService.execute(new Runnable() {
                @Override
                public void run() {

                    printer.setPrintConfig(printConfig);

                    printer.setPrintListener(printListener);

                    // Commands draw onto the printer in list order before the single print call.
                    for (IPrintCommand cmd : printCommandList) {
                        cmd.execute(printer);
                    }

                    if (printConfig != null) {
                        printer.print(printConfig.printId);
                    } else {
                        printer.print();
                    }
                }
            });


        }
    }

    // 打印
    public void outPrinter(PrinterConfig printConfig, String xmlRaw, int style, PrintListener printListener) {

        // Empty XML is ignored without calling the listener.
        if (TextUtils.isEmpty(xmlRaw)) {
            return;
        }

        // The second argument is fixed at 0, and style is passed as the third.
        List<IPrintCommand> commands = ParseXml.parse(xmlRaw, 0, style);

        Log.e("BlePrinterManager", commands.size() + " " + commands);

        if (CollectionUtils.isEmpty(commands)) {
            return;
        }

        // A config whose printId is below 0 is dropped entirely, along with its other fields. For
        // example, printId -1 leads to print(commands, listener), which prints with a null config.
        if (printConfig != null && printConfig.printId >= 0) {
            print(printConfig, commands, printListener);
        } else {
            print(commands, printListener);
        }
    }

    // 打印
    public void outPrinter(String xmlRaw, int style, PrintListener printListener) {

        // printId -1 makes the full overload drop this config, so the job ends in a plain print().
        PrinterConfig printConfig = new PrinterConfig();
        printConfig.printId = -1;
        printConfig.isPrintLogo = false;

        outPrinter(printConfig, xmlRaw, style, printListener);
    }

    /**
     * Each call replaces the central's callbacks, so only the latest listener receives results.
     * Found devices are queued on the print thread, behind any running job.
     */
    public void startScan(final int scanDuration, final IScanFoundListener listener) {
        FscBleCentralApiImp.getInstance().setCallbacks(new FscBleCentralCallbacksImp(){
            @Override
            public void blePeripheralFound(final BluetoothDeviceWrapper bluetoothDeviceWrapper, int rssi, byte[] scanRecord) {
                super.blePeripheralFound(bluetoothDeviceWrapper, rssi, scanRecord);
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("BlePrinterManager","blePeripheralFound1："+Thread.currentThread().getName());
                        if (checkSupportDeviceByName(bluetoothDeviceWrapper.getName())) {
                            if (listener != null) {
                                listener.onFoundDevice(new BleModel(bluetoothDeviceWrapper.getName(),bluetoothDeviceWrapper.getAddress()));
                                if(bluetoothDeviceWrapper != null){
                                    Log.e("BlePrinterManager","blePeripheralFound2:"+bluetoothDeviceWrapper.getAddress()+" "+bluetoothDeviceWrapper.getName());
                                }

                            }
                        }
                    }
                });

            }

            // This runs directly on the callback thread, not the executor, so onStopScan can
            // arrive before found devices that are still queued.
            @Override
            public void stopScan() {
                super.stopScan();
                Log.e("BlePrinterManager","stopScan");
                if (listener != null) {
                    listener.onStopScan();
                }
            }
        });
        FscBleCentralApiImp.getInstance().startScan(scanDuration);

    }


    /**
     * Splits the fragment list on commas and does a case-sensitive contains. For example, "CNCPC"
     * splits to ["CNCPC"], and a device named "MyCNCPC01" matches it.
     */
    private boolean checkSupportDeviceByName(String name) {
        if (TextUtils.isEmpty(supportBlePrinterString) || TextUtils.isEmpty(name)){
            return false;
        }

        String[] names = supportBlePrinterString.split(",");
        for (String containName : names){
            if (name.contains(containName)){
                return true;
            }
        }

        return false;
    }

    /**
     * Whether the given device is the one currently connected.
     */
    public boolean isConnect(BleModel bleDevice){
        // Compares addresses, not names. It is true only while a printer is connected and the
        // given address equals the last connect address.
        return outPrinter != null && bleDevice != null && !TextUtils.isEmpty(bleDevice.getAddress()) && outPrinter.isConnect() &&
                bleDevice.getAddress().equals(lastConnectAddress);

    }

    /**
     * Returns null when not connected; otherwise a new BleModel built from the stored name and
     * address.
     */
    public BleModel getCurrentConnectBleModel(){
        if(outPrinter == null || !outPrinter.isConnect()){
            return null;
        }

        return new BleModel(lastConnectBleName,lastConnectAddress);

    }
}
