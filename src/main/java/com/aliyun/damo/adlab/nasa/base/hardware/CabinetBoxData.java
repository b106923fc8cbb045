/*
 * Plain data holder for one cabinet compartment: its number, size, content status, door limit
 * status and compartment type, each read and written through a getter and setter with no checks.
 */
package com.aliyun.damo.adlab.nasa.base.hardware;

public class CabinetBoxData {

    /**
     * Values meant for type; setType accepts any int, so nothing enforces these three.
     */
    public static final int TYPE_EXPRESS = 0;
    public static final int TYPE_FREEZER = 1;
    public static final int TYPE_SCREEN = 9;

    /**
     * 大中小货物类型
     */
    private String boxNo;
    /**
     * 快递：0-小 1-中 2-大
     */
    private int spanSize;

    /**
     * 是否有货
     * -1为无效
     */
    private int status;
    /**
     * -1,未知 0,is上限位触发 1,is下限位触发
     */
    private int openStatus = -1;

    /**
     * type 0:快递格，1：冻品格，9：屏幕
     */
    private int type;


    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns -1 until setOpenStatus is called, while status and spanSize start at 0.
     */
    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
