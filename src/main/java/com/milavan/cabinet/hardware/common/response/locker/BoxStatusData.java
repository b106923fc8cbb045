package com.milavan.cabinet.hardware.common.response.locker;

/**
 * State of one box: its number ("Z01") and door state (BoxStatusResponse.CLOSED 0, OPENED 1).
 * The fields are public because the response classes of this package read them directly and
 * fastjson maps the keys boxNo and doorStatus onto them.
 */
public class BoxStatusData {
    public String boxNo;
    public int doorStatus;

    public BoxStatusData() {
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public int getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(int doorStatus) {
        this.doorStatus = doorStatus;
    }

    @Override
    public String toString() {
        return "BoxStatusData{" +
            "boxNo='" + boxNo + '\'' +
            ", doorStatus=" + doorStatus +
            '}';
    }
}
