/*
 * Mutable bean holding one tiny app's code, title and token. VehicleStatusResult carries it in its
 * qtReportTinyApp field, and each setter only stores the value with no checks.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

public class QtReportTinyApp {
    private String appCode;
    private String appTitle;
    private String appToken;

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

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }
}
