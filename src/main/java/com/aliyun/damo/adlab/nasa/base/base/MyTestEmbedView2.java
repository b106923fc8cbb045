/*
 * Embed view for H5 pages that logs each lifecycle callback through the trace logger and supplies
 * a MyTestRealView as its native view. getView creates that view at the requested width and height
 * and keeps it in mRealView. onEmbedViewDestory destroys the view and clears the field. Render and
 * message calls from the page are only logged.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.MPBaseEmbedView;

import java.util.Map;

/**
 * 自定义EmbedView，注意同一个类需要继承MPBaseEmbedView或者该类的派生类，实现MPEmbedView接口中的有关接口
 *
 */
public class MyTestEmbedView2 extends MPBaseEmbedView {
    private static final String TAG = "MyTestEmbedView";
    /**
     * Set by getView and released in onEmbedViewDestory; it is null outside that span.
     */
    private MyTestRealView mRealView;

    @Override
    public void onEmbedViewCreate(Context context, H5Page h5Page) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewCreate");
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> widgetBundle) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewDestory");
        // The null check covers a destroy that arrives when no view has been created.
        if (null != mRealView) mRealView.destroy();
        mRealView = null;
    }

    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type, Map<String, String> widgetBundle) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewAttachedToWebView");
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type, Map<String, String> widgetBundle) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewDetachedFromWebView");
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> widgetBundle) {
        LoggerFactory.getTraceLogger().debug(TAG, "getView, width: " + width + ", height: " + height + ", viewId:" + viewId + ", type: " + type + ", params: " + widgetBundle.toString());
        // mContext is a reference held by the base class; the new view also receives this embed
        // view.
        mRealView = new MyTestRealView(mContext.get(), width, height, this);
        return mRealView;
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        LoggerFactory.getTraceLogger().debug(TAG, "onReceivedRender: " + jsonObject.toString());
    }

    @Override
    public void onReceivedMessage(String msgType, JSONObject params, H5BridgeContext h5BridgeContext) {
        LoggerFactory.getTraceLogger().debug(TAG, "onReceivedMessage, actionType: " + msgType + ", data: " + params.toString());
    }
}
