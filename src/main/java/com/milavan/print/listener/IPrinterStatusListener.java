package com.milavan.print.listener;

import com.milavan.print.model.BluetoothPrinterDTO;
import com.milavan.print.model.PrinterStatus;

/**
 * Connection lifecycle callbacks. PrinterConnectService calls beforeConnect before any of its
 * checks. The DTO passed to connectFailed on an early failure is the request DTO, which may be
 * null.
 */
public interface IPrinterStatusListener {
    /**
     * 妥投打印机：点击连接后的回调
     * 直连打印机：无意义
     * @param printerTask
     */
    void beforeConnect(BluetoothPrinterDTO printerTask);

    /**
     * 妥投打印机：连成功后的回调
     * 直连打印机：连接成功后的回调
     * @param printerTask
     */
    void connectSuccess(BluetoothPrinterDTO printerTask);

    /**
     * 妥投打印机：点击断开后的回调
     * 直连打印机：无意义
     * @param printerTask
     */
    void beforeDisconnect(BluetoothPrinterDTO printerTask);

    /**
     * 妥投打印机：断开后的回调
     * 直连打印机：断开连接后的回调
     * @param printerTask
     */
    void disconnected(BluetoothPrinterDTO printerTask);


    /**
     * 妥投打印机：连接失败后的回调
     * 直连打印机：连接失败后的回调
     * @param printerTask
     * @param errorMsg
     */
    void connectFailed(BluetoothPrinterDTO printerTask, String errorMsg);


    /**
     * 妥投打印机：打印机每次上报异常状态的回调，打印机回复正常状态不会回调此方法
     * 直连打印机：打印机每次上报异常状态的回调，打印机回复正常状态不会回调此方法
     * @param printerTask
     * @param errorCode
     * @param errorMsg
     */
    void onPrinterError(BluetoothPrinterDTO printerTask,PrinterStatus errorCode, String errorMsg);

}
