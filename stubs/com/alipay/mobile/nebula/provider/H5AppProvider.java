// Stand-in for mPaaS Nebula providers: looks up installed mini apps.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

public interface H5AppProvider {
    /** Null when the app is not installed. */
    AppInfo getAppInfo(String appId);
}
