/*
 * Callback for a device scan: one call per device found, as a BleModel, and one when scanning
 * stops.
 */
package com.milavan.print.interfaces;

import com.milavan.print.bleprint.model.BleModel;

public interface IScanFoundListener {

    /**
     * 发现设备
     * @param bleModel 蓝牙设备实体类
     */
    void onFoundDevice(BleModel bleModel);

    /**
     * 结束搜索
     */
    void onStopScan();

}
