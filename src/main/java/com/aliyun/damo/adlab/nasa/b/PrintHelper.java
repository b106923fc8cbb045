/*
 * Prints a barcode label on a connected printer and reports each result through TinyManager.
 * getInstance hands out a single shared instance, and init starts the print service on its first
 * call. print shows the printer picker when no device is connected. Otherwise it fills the
 * print_template.xml asset with the barcode values and sends the result to the printer. The
 * outcome arrives later in a listener that posts a printResult message keyed by printId.
 */
package com.aliyun.damo.adlab.nasa.b;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.print.STPrintService;
import com.milavan.print.ui.PrinterViewManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrintHelper {

    private static PrintHelper instance;

    /**
     * Held weakly so the shared instance does not keep a finished activity in memory.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private PrinterViewManager mPrinterViewManager;

    private String TAG = "PrintHelper";
    /**
     * init sets this before starting the service, so later calls skip it.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private PrintHelper(){

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized PrintHelper getInstance(){
        if(instance == null){
            instance = new PrintHelper();
        }

        return instance;
    }

    public void init(){
        if(!isInit.get()){
            isInit.set(true);
            STPrintService.getService().init(MyApplication.mThis, MyApplication.mThis);
        }
    }

    public boolean print(Activity activity, int printId, String barcodeContent, String barcodeText){
        try{
            // With no connected device, the picker is shown and false is returned; nothing prints
            // on this call.
            if (PrinterManager.getInstance().getConnectedDevice() == null) {
                mActivityWeakReference = new WeakReference<>(activity);
                mPrinterViewManager = new PrinterViewManager(mActivityWeakReference);
                mPrinterViewManager.showPrinterList();
                return false;
            }

            String scene = getFromAssets("print_template.xml");
            // String.replace swaps every literal occurrence of the placeholders "barcodeContent"
            // and "barcodeText". If the asset could not be read, scene is null, this call throws,
            // and the catch returns false.
            scene = scene.replace("barcodeContent", barcodeContent);
            scene = scene.replace("barcodeText", barcodeText);

            PrinterManager.getInstance().getPrinter().setReadTimeOut(5);

            // The printed outcome reaches TinyManager only through this listener; print's own
            // return value means only that the job was handed over.
            PrinterManager.getInstance().outPrinter(scene, 0, new PrintListener() {
                @Override
                public void onPrintSuccess() {
                    LogUtil.logD(TAG, "打印成功");
                    // Success and failure send the same shape, {action: "printResult", printId,
                    // result}, differing only in result; the failure code goes to the log only.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "printResult");
                    jsonObject.put("printId", printId);
                    jsonObject.put("result", true);
                    TinyManager.getInstance().sendMsgToTiny(jsonObject);
                }

                @Override
                public void onPrintFail(int code) {
                    LogUtil.logD(TAG, "打印失败 " + code);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "printResult");
                    jsonObject.put("printId", printId);
                    jsonObject.put("result", false);
                    TinyManager.getInstance().sendMsgToTiny(jsonObject);
                }

                @Override
                public void onGetMessage(int arguments, int errorCode, String message) {
                    LogUtil.logD(TAG, "print message : " + arguments + ", " + errorCode + ", " + message);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Lines are joined with no separator, so the template's line breaks disappear; returns null if
     * the asset cannot be opened or read.
     */
    private String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(MyApplication.mThis.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            String result = "";
            while ((line = bufReader.readLine()) != null){
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
