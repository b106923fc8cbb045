/*
 * Embeds a barcode scanner view in an H5 mini-program page and reports its events back to the
 * page. getView builds one ZXingView the first time it is called, links it to this embed view and
 * registers this object as its result delegate. onReceivedRender asks for camera permission, then
 * sets up the scan box from the render data and may start the camera. onReceivedMessage turns
 * string commands from the page into scanner calls. Permission outcomes and decoded results go
 * back through sendEventToTiny. mZXingView is shared by every method: render and message handling
 * expect getView to have run first, and onWebViewDestory clears it.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.MPBaseEmbedView;
import com.aliyun.damo.adlab.nasa.base.customView.scan.QRCodeView;
import com.aliyun.damo.adlab.nasa.base.customView.scan.ZXingView;
import com.aliyun.damo.adlab.nasa.base.hardware.AudioEngine;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;
import java.util.Map;

public class CustomerScanView extends MPBaseEmbedView implements QRCodeView.Delegate{

    /**
     * Used only as the tag for the trace-log lines in the lifecycle callbacks.
     */
    private static final String TAG = "MyTestEmbedView";
    /**
     * Created once in getView and reused after that; set back to null in onWebViewDestory, so a
     * later getView call would build a new one.
     */
    private ZXingView mZXingView;

    /**
     * MPEmbedView生命周期: 当前onEmbedViewCreate方法在MPBaseEmbedView对象创建后调用，可用于初始化或其他配置操作
     */
    @Override
    public void onEmbedViewCreate(Context context, H5Page h5Page) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewCreate");
    }

    /**
     * MPEmbedView生命周期: 当前onEmbedViewDestory方法在当前MPBaseEmbedView对象销毁时调用
     */
    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewDestory");
    }

    /**
     * MPEmbedView生命周期: 当前onEmbedViewAttachedToWebView方法在MPBaseEmbedView对象被添加到WebView后调用
     */
    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type, Map<String, String> params) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewAttachedToWebView");
    }

    /**
     * MPEmbedView生命周期: 当前onEmbedViewDetachedFromWebView方法在MPBaseEmbedView对象从WebView移除后调用
     */
    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type, Map<String, String> params) {
        LoggerFactory.getTraceLogger().debug(TAG, "onEmbedViewDetachedFromWebView");
    }

    /**
     * MPEmbedView生命周期: 当前getView方法用于创建MPEmbedView的真实View
     */
    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        // params.toString() is called directly, so the framework must pass a non-null params map.
        LoggerFactory.getTraceLogger().debug(TAG, "getView, width: " + width + ", height: " + height +
                ", viewId:" + viewId + ", type: " + type + ", params: " + params.toString());
        // Building the view only once keeps the same scanner across repeated getView calls, so its
        // embed-view link and delegate are set a single time.
        if (mZXingView == null) {
            mZXingView = new ZXingView(mContext.get(), width, height);
            mZXingView.setMPBaseEmbedView(this);
            mZXingView.setDelegate(this);
        }
        return mZXingView;
    }

    /**
     * MPEmbedView生命周期: 自定义对框架层自定义的renderData内容处理的方法
     */
    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        LoggerFactory.getTraceLogger().debug(TAG, "onReceivedRender: " + jsonObject.toString());
        // fastjson's getIntValue returns 0 for a missing key, so absent rectWidth, rectHeight,
        // rectMargin or tipsTextSize reach initScanBoxView as 0, and an absent tipsText reaches it
        // as null.
        int rectWidth=jsonObject.getIntValue("rectWidth");
        int rectHeight=jsonObject.getIntValue("rectHeight");
        int rectMargin=jsonObject.getIntValue("rectMargin");
        String tipsText=jsonObject.getString("tipsText");
        int tipsTextSize=jsonObject.getIntValue("tipsTextSize");
        // The context is cast to FragmentActivity, so the host must be one; otherwise a
        // ClassCastException is thrown before any permission request is made.
        PermissionX.init((FragmentActivity) mContext.get())
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        JSONObject permissionResult=new JSONObject();
                        // Only CAMERA is requested, so allGranted is true exactly when the camera
                        // permission was granted.
                        if (allGranted) {
                            mZXingView.initScanBoxView(mContext.get(),rectWidth,rectHeight,rectMargin,tipsText,tipsTextSize);
                            // autoStart defaults to true, so the camera starts unless the render
                            // data says otherwise. For example, {"autoStart":false} skips
                            // startCamera, while a missing key, or a null value that getBoolean
                            // returns as null, still starts it because !Boolean.FALSE.equals(null)
                            // is true and nothing is unboxed.
                            Boolean autoStart=true;
                            if(jsonObject.containsKey("autoStart")) {
                                autoStart=jsonObject.getBoolean("autoStart");
                            }
                            if(!Boolean.FALSE.equals(autoStart)) {
                                mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
                            }
                            // Both branches send the same event name, so the page reads the
                            // outcome from the field: {"result":true} or {"result":false}.
                            permissionResult.put("result",true);
                            sendEventToTiny("onPermissionResult",permissionResult);
                        } else {
                            // On denial the scan box is not set up and the camera is not started.
                            permissionResult.put("result",false);
                            sendEventToTiny("onPermissionResult",permissionResult);
                        }
                    }
                });

    }

    /**
     * MPEmbedView生命周期: 自定义处理小程序自定义事件监听消息的实现
     */
    @Override
    public void onReceivedMessage(String messageType, JSONObject data, H5BridgeContext bridgeContext) {
        LoggerFactory.getTraceLogger().debug(TAG, "onReceivedMessage, actionType: " + messageType + ", data: " + data.toString());
        // Any messageType not listed below is ignored after being logged; data is logged with
        // toString, so it must be non-null.
        if ("startScan".equals(messageType)) {
            mZXingView.startSpotAndShowRect();
        } else if ("openFlashLight".equals(messageType)) {
            mZXingView.openFlashlight();
        } else if ("closeFlashLight".equals(messageType)) {
            mZXingView.closeFlashlight();
        } else if ("stopPreview".equals(messageType)) {
            mZXingView.stopPreview();
        } else if ("stopScan".equals(messageType)) {
            // "stopScan" calls stopCameraOnly, while onWebViewDestory calls stopCamera.
            mZXingView.stopCameraOnly();
        } else if ("changeTips".equals(messageType)) {
            // A missing "text" key passes null to changeTipsText.
            mZXingView.changeTipsText(data.getString("text"));
        }
    }

    /**
     * MPEmbedView生命周期: 当前onWebViewResume方法在MPBaseEmbedView对象所在的MPWebView对象调用onResume时调用
     */
    @Override
    public void onWebViewResume() {
        // Null if getView has not run yet, or after onWebViewDestory released the scanner. The
        // camera opens again (or stays open) when the page comes back, so the scanner keeps
        // working.
        if (mZXingView != null) {
            mZXingView.startCamera();
        }
        super.onWebViewResume();
    }

    /**
     * MPEmbedView生命周期: 当前onWebViewDestory方法在MPBaseEmbedView对象所在的MPWebView对象调用destory时调用，用于释放资源
     */
    @Override
    public void onWebViewDestory() {
        // The camera is stopped before the reference is cleared; after that, onWebViewResume skips
        // its restart because the field is null.
        if (mZXingView != null) {
            mZXingView.stopCamera();
            mZXingView = null;
        }
        super.onWebViewDestory();
    }

    /**
     * Delegate callback with the decoded text: plays a sound effect from the given path, then
     * sends {"data": text} to the page as onScanResult.
     */
    @Override
    public void onScanQRCodeSuccess(String data) {
        AudioEngine.getInstance().playEffect("/guide_new/di.mp3");
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("data",data);
        sendEventToTiny("onScanResult",jsonObject);
    }

    /**
     * This callback and the camera-open-error callback below are empty, so the page gets no event
     * for darkness or for a failed camera open.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
