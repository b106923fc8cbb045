/*
 * Keeps the app-wide gray-release config in a lazily created singleton. init must be called with a
 * GrayConfig before isInvalid or updataConfig, since both read config directly. isInvalid treats
 * the config as stale when its time was never set (-1) or is older than invalidTime. When
 * updataConfig gets a tag that differs from the stored one, it deletes the app info for every app
 * in the H5 app database. It then saves the new tag and writes the whole config, encrypted, under
 * "grayconfig".
 */
package com.aliyun.damo.adlab.nasa.base.base;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Set;

public class GrayCenter {
    private static GrayCenter instance;
    private GrayConfig config;
    private static String TAG = "GrayCenter";

    //灰度配置失效时间 默认2小时后失效
    private static int invalidTime = 2 * 60 * 60 * 1000;

    private GrayCenter() {
    }

    public void init(GrayConfig grayConfig){
        config = grayConfig;
    }

    /**
     * The class lock makes concurrent first calls create one instance; config stays null until
     * init runs.
     */
    public static GrayCenter getInstance() {
        if (null == instance) {
            synchronized (GrayCenter.class) {
                if (null == instance) {
                    instance = new GrayCenter();
                }
            }
        }
        return instance;
    }

    public boolean isInvalid() {
        // Example: an updateTime 3 hours old gives 10,800,000 ≥ 7,200,000, so the config is
        // invalid.
        return ((config.getUpdateTime() == -1) || (System.currentTimeMillis() - config.getUpdateTime()) >= invalidTime);
    }

    public GrayConfig getConfig() {
        return config;
    }

    public void updataConfig(String grayTag) {
        LogUtil.logD(TAG,"更新灰度配置 " + grayTag);
        if (!config.getGrayTag().equals(grayTag)) {
            LogUtil.logD(TAG,"灰度配置发生变化 清理离线包");
            H5BaseAppProvider h5BaseAppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
            Set<String> appIds = h5BaseAppProvider.h5AppDBService.getAllApp().keySet();
            for (String appId : appIds) {
                LogUtil.logD(TAG,"清理离线包 = " + appId);
                MPNebula.deleteAppInfo(appId);
            }
        }
        // updateTime is not changed here, so a tag update does not alter isInvalid's result.
        config.setGrayTag(grayTag);
        StorageUtil.encryptPut("grayconfig",JSON.toJSONString(config));
    }
}
