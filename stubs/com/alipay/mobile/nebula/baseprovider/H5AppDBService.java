// Stand-in for mPaaS Nebula app store: the installed mini apps by appId (empty until something installs).
package com.alipay.mobile.nebula.baseprovider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5AppDBService {
    private final Map<String, AppInfo> apps = new ConcurrentHashMap<>();

    /** The live map: removing an entry uninstalls that app. */
    public Map<String, AppInfo> getAllApp() {
        return apps;
    }
}
