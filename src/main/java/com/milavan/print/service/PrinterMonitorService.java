/*
 * Reads the current printer status code on a pool thread and turns it into an error callback on
 * one registered listener. startLoopMonitorReport checks the DTO, picks a decoding table by device
 * name, and passes the code to reportHMPrinterStatus or reportCSPrinterStatus, which map it to a
 * PrinterStatus value. The listener lives on the lazily created singleton, so setPrinterListener
 * must be called before a check runs, or the result is only logged and dropped.
 */
package com.milavan.print.service;

import android.text.TextUtils;

import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.print.listener.IPrinterStatusListener;
import com.milavan.print.model.BluetoothPrinterDTO;
import com.milavan.print.model.PrinterStatus;
import com.milavan.print.util.PrintLog;
import com.milavan.print.util.ThreadPool;

public class PrinterMonitorService {
    private static final String TAG = "PrinterMonitorService";
    /**
     * Created on the first getService call and reused afterwards, so every caller shares the same
     * listener field.
     */
    private static PrinterMonitorService mService;
    /**
     * Each setPrinterListener call replaces it. It is null until set, and it is read on the pool
     * thread when a report is made.
     */
    private IPrinterStatusListener mPrinterListener;

    private PrinterMonitorService() {
    }

    public static PrinterMonitorService getService() {
        if (mService == null) {
            synchronized (PrinterMonitorService.class) {
                if (mService == null) {
                    mService = new PrinterMonitorService();
                }
            }
        }
        return mService;
    }

    public void setPrinterListener(IPrinterStatusListener mPrinterListener) {
        this.mPrinterListener = mPrinterListener;
    }

    public void startLoopMonitorReport(final BluetoothPrinterDTO dto) {
        PrintLog.i(TAG, "启动打印机状态周期检测");
        if (dto == null) {
            return;
        }
        // Each call submits exactly one check, so any repetition has to come from the caller
        // invoking this again.
        ThreadPool.getSingleTheadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The status is read before the device checks below, so the read and its debug
                    // log happen even when the check then stops for missing data.
                    int status = PrinterManager.getInstance().getPrinter().getPrintStatus();
                    PrintLog.d(TAG, "定时上报打印机状态：" + status + " " + dto.name);

                    if (dto.device == null || TextUtils.isEmpty(dto.device.getAddress())) {
                        PrintLog.w(TAG, "无设备信息 或 无设备地址信息，本次检测结束");
                        return;
                    }
                    if (TextUtils.isEmpty(dto.name)) {
                        PrintLog.w(TAG, "设备名称信息缺失，无法判定厂商，本次检测结束");
                        return;
                    }

                    // "HM" is tested first, so a name containing both "HM" and "CS" uses the HM
                    // table, and a name with neither reports nothing.
                    if (dto.name.contains("HM")) {
                        reportHMPrinterStatus(status, dto);
                    } else if (dto.name.contains("CS")) {
                        reportCSPrinterStatus(status, dto);
                    }
                } catch (Exception e) {
                    PrintLog.w(TAG, "定时上报打印机状态error：" + e.getMessage());
                }

            }
        });

    }

    private void reportHMPrinterStatus(int status, BluetoothPrinterDTO dto) {
        if (mPrinterListener == null) {
            PrintLog.w(TAG, "未设置打印机状态监听器");
            return;
        }
        // Codes are matched exactly, not as bit flags: a status of 3 (1 plus 2) hits no case and
        // reports nothing, and 0 or any unlisted value is silent too.
        switch (status) {

            case -1:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_GETSTATUS_FAILED, "状态获取异常");
                break;
            case 1:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_LACK_PAPER, "缺纸");
                break;
            case 2:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_NOT_COVERED, "开盖");
                break;
            case 4:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_TEMPERATURE, "温度过高");
                break;
            case 8:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_LABEL_NOT_POSITIONED, "定位异常");
                break;
            case 16:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_BATTERY_HEALTH, "电量低");
                break;
            case 32:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_CHARGE_POWER_FAILED, "充电异常");
                break;
        }
    }

    private void reportCSPrinterStatus(int status, BluetoothPrinterDTO dto) {
        if (mPrinterListener == null) {
            PrintLog.w(TAG, "未设置打印机状态监听器");
            return;
        }
        // This table numbers conditions one after another, so the same code means different things
        // per vendor; 4 is a label positioning error here but overheating in the HM table.
        switch (status) {
            case 1:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_LACK_PAPER, "缺纸");
                break;
            case 2:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_NOT_COVERED, "开盖");
                break;
            case 3:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_BATTERY_HEALTH, "电量低");
                break;
            case 4:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_LABEL_NOT_POSITIONED, "定位异常");
                break;
            case 5:
                mPrinterListener.onPrinterError(dto, PrinterStatus.PRINTER_TEMPERATURE, "温度过高");
                break;
        }
    }
}
