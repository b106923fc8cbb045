/*
 * Holds one vehicle's identifiers, model and cabinet details as plain strings, each with a getter
 * and a setter. It does no checking or conversion: getters return what was last set, or null if
 * nothing was.
 */
package com.aliyun.damo.adlab.nasa.base.base;

public class VehicleInfo {

    private String id2;
    /**
     * Kept as a string; nothing here parses it into a flag.
     */
    private String registered;
    private String vin;
    private String vehicleModelCode;
    private String vehicleModelName;
    private String cabinetModelCode;
    private String cabinetModelName;
    /**
     * The cabinet and vehicle unique ids are stored separately, so setting one leaves the other
     * unchanged.
     */
    private String cabinetUDID;
    private String vehicleUDID;

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getRegistered() {
        return registered;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicleModelCode() {
        return vehicleModelCode;
    }

    public void setVehicleModelCode(String vehicleModelCode) {
        this.vehicleModelCode = vehicleModelCode;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getCabinetModelCode() {
        return cabinetModelCode;
    }

    public void setCabinetModelCode(String cabinetModelCode) {
        this.cabinetModelCode = cabinetModelCode;
    }

    public String getCabinetModelName() {
        return cabinetModelName;
    }

    public void setCabinetModelName(String cabinetModelName) {
        this.cabinetModelName = cabinetModelName;
    }

    public String getCabinetUDID() {
        return cabinetUDID;
    }

    public void setCabinetUDID(String cabinetUDID) {
        this.cabinetUDID = cabinetUDID;
    }

    public String getVehicleUDID() {
        return vehicleUDID;
    }

    public void setVehicleUDID(String vehicleUDID) {
        this.vehicleUDID = vehicleUDID;
    }
}
