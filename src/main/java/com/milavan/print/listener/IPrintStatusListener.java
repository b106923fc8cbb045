package com.milavan.print.listener;

import com.milavan.print.model.BluetoothPrinterDTO;

/**
 * Progress callbacks for one print job. Finished counts are passed so callers can show progress
 * against the list size given to beforePrint.
 */
public interface IPrintStatusListener {

    /**
     * 打印开始前回调
     * @param printerTask
     * @param waybillListSize
     */
    void beforePrint(BluetoothPrinterDTO printerTask, int waybillListSize);

    /**
     * 每一条面单 打印成功后回调
     * @param printerTask
     * @param hasFinish
     */
    void printSuccess(BluetoothPrinterDTO printerTask, int hasFinish);

    /**
     * 打印失败后回调
     * @param printerTask
     * @param hasFinish 已经打印成功的个数
     * @param printTotal 打印总数
     * @param errorMsg 错误信息
     */
    void printFailed(BluetoothPrinterDTO printerTask, int hasFinish, int printTotal, String errorMsg);

    /**
     * 打印中消息回调
     * @param printerTask
     * @param hasFinish
     * @param printTotal
     * @param message
     */
    void onGetMessage(BluetoothPrinterDTO printerTask, int hasFinish, int printTotal, String message);

}
