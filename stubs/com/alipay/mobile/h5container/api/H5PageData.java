// Stand-in for mPaaS Nebula H5 container API: facts about a page (the mini app's version).
package com.alipay.mobile.h5container.api;

public class H5PageData {
    private final String appVersion;

    public H5PageData(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
