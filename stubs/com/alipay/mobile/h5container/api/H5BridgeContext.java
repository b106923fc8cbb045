// Stand-in for mPaaS Nebula H5 container API: answers one JSAPI call back to the page.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    void sendBridgeResult(JSONObject result);

    void sendError(H5Event event, H5Event.Error error);

    Activity getActivity();
}
