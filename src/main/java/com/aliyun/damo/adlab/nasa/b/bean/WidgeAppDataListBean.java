/*
 * Mutable bean for one app entry, with code, title, extra data, status and display title all kept
 * as strings. It is the item type of both WidgetGroupList and the quality-testing list in
 * VehicleStatusResult.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

public class WidgeAppDataListBean {
    private String appCode;
    private String appTitle;
    /**
     * Held as a raw string; nothing in this class parses or checks its format.
     */
    private String extData;
    private String status;
    private String title;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
