// Stand-in for mPaaS Nebula H5 container API: receives the page's answer to a native message.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {
    void onCallBack(JSONObject result);
}
