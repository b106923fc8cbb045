/*
 * Mutable result bean that groups a list of quality-testing entries, a cabinet, a vehicle and a
 * tiny-app descriptor. Each getter and setter pair only reads or replaces one field.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

import java.util.ArrayList;

public class VehicleStatusResult {

    /**
     * Uses the widget entry type WidgeAppDataListBean for its items. It stays null until
     * setQualityTesting is called, and the setter keeps the caller's list rather than copying it.
     */
    private ArrayList<WidgeAppDataListBean> qualityTesting;

    private CabinetBean cabinet;

    private VehicleBean vehicle;

    private QtReportTinyApp qtReportTinyApp;

    public ArrayList<WidgeAppDataListBean> getQualityTesting() {
        return qualityTesting;
    }

    public void setQualityTesting(ArrayList<WidgeAppDataListBean> qualityTesting) {
        this.qualityTesting = qualityTesting;
    }

    public CabinetBean getCabinet() {
        return cabinet;
    }

    public void setCabinet(CabinetBean cabinet) {
        this.cabinet = cabinet;
    }

    public VehicleBean getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleBean vehicle) {
        this.vehicle = vehicle;
    }

    public QtReportTinyApp getQtReportTinyApp() {
        return qtReportTinyApp;
    }

    public void setQtReportTinyApp(QtReportTinyApp qtReportTinyApp) {
        this.qtReportTinyApp = qtReportTinyApp;
    }
}
