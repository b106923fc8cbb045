// Stand-in for mPaaS Nebula views: base of native views embedded in a mini-app page. The container
// binds it to a context and page, then drives the lifecycle callbacks; events go back to the page
// through the page bridge.
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class MPBaseEmbedView {
    private static final String TAG = "MPBaseEmbedView";

    protected WeakReference<Context> mContext = new WeakReference<>(null);
    private H5Page h5Page;

    /** Called by the container before any callback. */
    public final void bind(Context context, H5Page page) {
        mContext = new WeakReference<>(context);
        h5Page = page;
    }

    public void onEmbedViewCreate(Context context, H5Page page) {
    }

    public abstract View getView(int width, int height, String viewId, String type, Map<String, String> params);

    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type,
                                             Map<String, String> params) {
    }

    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type,
                                               Map<String, String> params) {
    }

    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onReceivedRender(JSONObject data, H5BridgeContext bridgeContext) {
    }

    public void onReceivedMessage(String messageType, JSONObject data, H5BridgeContext bridgeContext) {
    }

    public void onWebViewResume() {
    }

    public void onWebViewDestory() {
    }

    /** Sends an event to the page; dropped with a log line when no page is bound. */
    public void sendEventToTiny(String eventName, JSONObject data) {
        H5Page page = h5Page;
        if (page == null || page.getBridge() == null) {
            Log.w(TAG, "no page bound, event dropped: " + eventName);
            return;
        }
        page.getBridge().sendDataWarpToWeb(eventName, data, null);
    }
}
