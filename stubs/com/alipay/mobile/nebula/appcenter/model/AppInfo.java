// Stand-in for mPaaS Nebula app center: one installed mini app / offline package.
package com.alipay.mobile.nebula.appcenter.model;

public class AppInfo {
    public String version;
}
