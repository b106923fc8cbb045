// Stand-in for mPaaS Nebula base providers: default H5AppProvider reading its app store.
package com.alipay.mobile.nebula.baseprovider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;

public class H5BaseAppProvider implements H5AppProvider {
    public H5AppDBService h5AppDBService = new H5AppDBService();

    @Override
    public AppInfo getAppInfo(String appId) {
        if (appId == null) {
            return null;
        }
        return h5AppDBService.getAllApp().get(appId);
    }
}
