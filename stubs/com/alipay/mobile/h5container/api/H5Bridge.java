// Stand-in for mPaaS Nebula H5 container API: the native-to-page message channel of a page.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {
    void sendDataWarpToWeb(String event, JSONObject data, H5CallBack callBack);
}
