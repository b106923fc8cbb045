/*
 * Holds the serial code parsed from a control board reply, with a toString that prints it.
 */
package com.milavan.cabinet.hardware.common.response.locker;

public class ControlBoardSNData{
    private String snCode;

    @Override
    public String toString() {
        return "ControlBoardSN{" +
            "snCode='" + snCode +
            '}';
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }
}
