/*
 * Printer states, each carrying a numeric code and a message string. The codes fall into groups: 0
 * for platform, 101 to 120 for the connect phase, and 201 to 207 for runtime faults. Codes are not
 * unique: CONNECTING and CONNECTED share 101, and three connect failures share 103, so callers
 * tell states apart by the constant itself. PrinterConnectService passes getName() as the errorMsg
 * of its connectFailed callbacks.
 */
package com.milavan.print.model;

public enum PrinterStatus {
    // 系统级别
    CONN_ERROR_PLATFORM_NOT_SUPPORTED(0,"platform_not_supported"),
    // 连接阶段
    CONNECT_FAILED(102,"connect_failed"),
    CONNECTING(101,"printer_connecting"),
    CONNECTED(101,"printer_connected"),
    CONNECT_FAILED_NOT_BOUND(103,"connect_failed_no_bound_device"),
    CONNECT_FAILED_NO_DEVICE(103,"connect_failed_no_target_device"),
    CONNECT_FAILED_NOT_SUPPORT(103,"connect_failed_not_support_printer"),
    DISCONNECTTED(120,"printer_disconnected"),
    // 运行中
    PRINTER_NOT_COVERED(201,"printer_not_covered"),
    PRINTER_LABEL_NOT_POSITIONED(202,"printer_label_not_positioned"),
    PRINTER_LACK_PAPER(203,"printer_lack_paper"),
    PRINTER_BATTERY_HEALTH(204,"printer_battery_health"),
    PRINTER_TEMPERATURE(205,"printer_temperature"),
    PRINTER_CHARGE_POWER_FAILED(206,"printer_charge_power_failed"),
    PRINTER_GETSTATUS_FAILED(207,"printer_getstatus_failed");

    private int code;
    private String name;

    PrinterStatus(int code, String message) {
        this.code = code;
        this.name = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the constructor's message argument, not Enum.name(); for example,
     * CONNECTED.getName() gives "printer_connected".
     */
    public String getName() {
        return name;
    }
}
