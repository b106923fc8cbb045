/*
 * Registers printer driver classes with the library's printer managers, keyed by model name and
 * gated by a comma-separated allow list. registerSupportPrinter calls searchSupportPrinters and
 * then, for each model group, asks isTargetDevice whether the group's name matches the list before
 * registering it.
 */
package com.milavan.print.service;

import android.text.TextUtils;

import com.milavan.btlibrary.printer.HprtBigPrinter;
import com.milavan.btlibrary.printer.HprtSmallPrinter;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.btlibrary.printer.XPrinter;
import com.milavan.btlibrary.printer.XpBigPrinter;
import com.milavan.btlibrary.printer.ZKPrinter;
import com.milavan.print.bleprint.BlePrinterManager;
import com.milavan.print.bleprint.printer.KMPrinter;
import com.milavan.print.util.PrintLog;

public class PrinterSupportService {
    private static final String TAG = "PrinterSupportService";

    /**
     * isTargetDevice splits this on "," alone, so a stray space would become part of an entry and
     * stop that entry from matching.
     */
    private static String targetPrinterList = "HM300-M2,HM-E200,HM-A300,HMA300L,CS3,CNCPC,XP-P3301B,XP-P323B"; //匹配设备的名称字符串

    public static void registerSupportPrinter() {
        PrintLog.i(TAG, "初始化支持的打印机列表");
        searchSupportPrinters();

        //支持的打印机在此处注册
        if (isTargetDevice("HM-E200") || isTargetDevice("HM300-M2")) {
            PrinterManager.getInstance().registerPrinter("HM-E200", HprtSmallPrinter.class);
            PrinterManager.getInstance().registerPrinter("HM300-M2", HprtSmallPrinter.class);
        }

        if (isTargetDevice("HM-A300") || isTargetDevice("HMA300L")) {
            PrinterManager.getInstance().registerPrinter("HM-A300", HprtBigPrinter.class);
            PrinterManager.getInstance().registerPrinter("HMA300L", HprtBigPrinter.class);
        }

        if (isTargetDevice("XP-P323B")) {
            PrinterManager.getInstance().registerPrinter("XP-P323B", XPrinter.class);
        }

        if (isTargetDevice("XP-P3301B")) {
            PrinterManager.getInstance().registerPrinter("XP-P3301B", XpBigPrinter.class);
        }

        if (isTargetDevice("CS3")) {
            PrinterManager.getInstance().registerPrinter("CS3", ZKPrinter.class);
        }

        // Unlike the other models, CNCPC goes to BlePrinterManager with KMPrinter rather than to
        // PrinterManager.
        if (isTargetDevice("CNCPC")) {
            BlePrinterManager.getInstance().registerPrinter("CNCPC", KMPrinter.class);
        }
        //支持的打印机注册完毕
    }

    public static boolean isTargetDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        if (TextUtils.isEmpty(targetPrinterList)) {
            //若未设置注册的打印机列表，默认返回true
            return true;
        }
        String[] targets = targetPrinterList.split(",");
        for (String item : targets) {
            // Matching is by substring, so a device named "HM-A300-1234" matches the entry
            // "HM-A300", and the first matching entry returns true.
            if (deviceName.contains(item)) {
                return true;
            }
        }
        return false;
    }

    //查询支持的打印机设备（当前为空实现）
    public static void searchSupportPrinters() {
    }
}
