/*
 * Static wrappers around Hardware calls for the lamps, a delayed reboot, scanner listeners and
 * scanner modes. Each mode change first stops the scan, sleeps 30 ms, then sets the mode. The
 * AndStartScan variants then sleep another 30 ms and start scanning, so they block the calling
 * thread for about 60 ms.
 */
package com.aliyun.damo.adlab.nasa.base.hardware;

import com.milavan.cabinet.hardware.common.response.scanner.ScannerListener;
import com.milavan.hardwarenavigation.Hardware;

public class HardwareHelper {


    // 打开货柜灯
    public static void turnOnLamp() {
        Hardware.toggleAllLamps(true, null);
    }

    // 关货柜灯
    public static void turnOffLamp() {
        Hardware.toggleAllLamps(false, null);
    }

    //重启
    public static void reboot(long delay) {
        // Both reboot calls get the same delay: the monitor host is rebooted first, then the
        // system.
        Hardware.rebootMonitorHost(delay, null);
        Hardware.rebootSystem(delay, null);
    }

    //添加扫描器监听
    public static void addScannerListener(ScannerListener listener) {
        Hardware.addScannerListener(listener);
    }

    //移除扫描器监听
    public static void removeScannerListener(ScannerListener listener) {
        Hardware.removeScannerListener(listener);
    }



    /**
     * 开启连续扫描
     */
    public static void startContinuousScan() {
        toggleContinuousAndStartScan(true);
    }

    /**
     * 关闭连续扫描
     */
    public static void stopContinuousScan() {
        // Unlike startContinuousScan, this does not start a scan after the change, so scanning
        // stays stopped.
        toggleContinuousScan(false);
    }

    public static void toggleContinuousScan(boolean isOpen) {
        Hardware.stopScan(null);
        sleep(30);
        Hardware.toggleContinuousScan(isOpen, null);
    }
    public static void toggleContinuousAndStartScan(boolean isOpen) {
        toggleContinuousScan(isOpen);
        sleep(30);
        Hardware.startScan(null);
    }
    /**
     * 打开或关闭条码识别
     */
    public static void toggleBarcode(boolean isOpen) {
        Hardware.stopScan(null);
        sleep(30);
        Hardware.toggleBarcode(isOpen, null);
    }
    public static void toggleBarcodeAndStartScan(boolean isOpen) {
        toggleBarcode(isOpen);
        sleep(30);
        Hardware.startScan(null);
    }

    /**
     * 打开或关闭二维码识别
     */
    public static void toggleQRCode(boolean isOpen) {
        Hardware.stopScan(null);
        sleep(30);
        Hardware.toggleQRCode(isOpen, null);
    }
    public static void toggleQRCodeAndStartScan(boolean isOpen) {
        toggleQRCode(isOpen);
        sleep(30);
        Hardware.startScan(null);
    }
    /**
     * An interrupt cuts the pause short and only prints a stack trace; the caller goes on with its
     * next step.
     */
    private static void sleep(long millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
