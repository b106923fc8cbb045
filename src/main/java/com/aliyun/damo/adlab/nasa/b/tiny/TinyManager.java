/*
 * Routes messages between native code, ACUManager and mini programs. tinySendMsgToAcu first
 * registers an observer under a page id and then hands the data to ACUManager. addResponse later
 * looks up the reply's page id and calls that observer, which pushes the reply to the top H5 page
 * as a nativeToTiny event on a thread pool. A separate string map stores tiny info values. The
 * startTinyApp methods build launch extras and a query string and pass them to MPNebula.startApp.
 * All of this state lives in the eagerly created instance returned by getInstance.
 */
package com.aliyun.damo.adlab.nasa.b.tiny;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.aliyun.damo.adlab.nasa.b.BuildConfig;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.base.base.H5ViewProviderImpl2;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.ScreenUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.base.DefaultParamsUtil;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.ta.utdid2.device.UTUtdid;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * tiny消息的发送接收
 */
public class TinyManager {

    private static final String TAG = "TinyManager";
    /**
     * Created when the class loads. The constructor is public, though, so other instances with
     * their own separate maps can still be made.
     */
    private static TinyManager tinyManager = new TinyManager();
    /**
     * Read once in the constructor to size the pool. For example, 4 processors times POOL_SIZE 5
     * gives 20 core threads.
     */
    int cpuNumbers;
    /**
     * Maps page id to its observer. A later registration for the same page id replaces the earlier
     * observer.
     */
    private HashMap<String, TinyMsgObserver> mObserverHashMap;
    /**
     * Maps page id to the class given at registration. Entries are written here but never read in
     * this class.
     */
    private HashMap<String, Class> mClassHashMap;
    /**
     * Key/value store behind saveTInyInfo, getTInyInfo and removeTinyInfo.
     */
    private HashMap<String, String> mTinyInfo;
    /**
     * Runs the bridge sends off the caller's thread. A ScheduledThreadPoolExecutor queues tasks
     * without bound once all core threads are busy.
     */
    private ExecutorService mThreadPool;
    private static final int POOL_SIZE = 5; // 单个CPU线程池大小

    public TinyManager() {
        cpuNumbers = Runtime.getRuntime().availableProcessors();
        mThreadPool = new ScheduledThreadPoolExecutor(cpuNumbers * POOL_SIZE);
        mObserverHashMap = new HashMap<>();
        mClassHashMap = new HashMap<>();
        mTinyInfo = new HashMap<>();
    }

    public static TinyManager getInstance() {
        return tinyManager;
    }

    public void init() {

    }

    public void addObserver(String pageID, TinyMsgObserver observer) {
        // Registers with Object.class as the stored class.
        addObserver(pageID, Object.class, observer);
    }

    public void addResponse(String pageID, JSONObject response) {
        //设置消息接收者
        if (mObserverHashMap.containsKey(pageID)) {
            // Runs synchronously on the caller's thread. The observer is not removed afterwards,
            // so every later response for this page id reaches it again.
            mObserverHashMap.get(pageID).onReceiveMessage(response);
            LogUtil.logI(TAG, "收到车端返回数据信息");
        } else {
            LogUtil.logE(TAG, "该指令未被注册，放弃处理");
        }

    }


    public void addObserver(String pageID, Class clazz, TinyMsgObserver taskResult) {
        // A null or empty page id is ignored silently, so nothing is registered.
        if (TextUtils.isEmpty(pageID)) {
            return;
        }
        mObserverHashMap.put(pageID, taskResult);
        mClassHashMap.put(pageID, clazz);
    }

    public void removeObserver(String pageID) {
        // Removes only the observer. The class recorded by addObserver stays in mClassHashMap.
        if (mObserverHashMap.keySet().contains(pageID)) {
            mObserverHashMap.remove(pageID);
        }
    }

    public void sendMsgToTiny(final JSONObject data) {
        // Logged on the calling thread before the task is queued, so this log line appears even
        // when no page later receives the data.
        LogUtil.logE("nativeToTiny", "info = " + data);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup runs inside the pool task, so the target is whichever H5 page is
                    // on top when the task runs, not when it was queued. With no service or no
                    // page, the data is dropped without an error.
                    H5Service service = MPFramework.getExternalService(H5Service.class.getName());
                    if (service != null) {
                        H5Page h5Page = service.getTopH5Page();
                        if (h5Page != null) {
                            h5Page.getBridge().sendDataWarpToWeb("nativeToTiny", data, null);
                            LogUtil.logD(TAG, data.toJSONString());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 给小程序信息
     *
     * @param response 数据
     */
    private void sendErrorMsgToTiny(final JSONObject response) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    H5Service service = MPFramework.getExternalService(H5Service.class.getName());
                    // Unlike sendMsgToTiny there is no service null check here. A missing service
                    // throws, lands in the catch, and only prints a stack trace.
                    H5Page h5Page = service.getTopH5Page();
                    if (h5Page != null) {
                        h5Page.getBridge().sendDataWarpToWeb("nativeToTiny", response, null);
                        LogUtil.logD("jsb", "发送jss事件");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendMsgToAcu(String pageId, final JSONObject data) {
        // The pageId is not used and no observer is registered. A reply for this page reaches
        // addResponse's observer only if one was registered earlier.
        ACUManager.getInstance().tinySendData(data);
    }


    /**
     * 注册监听后把数据发给车端，车端返回的数据转发给小程序
     */
    public void tinySendMsgToAcu(String pageId, final JSONObject data) {
        //App端注册监听
        addObserver(pageId, new TinyMsgObserver() {
            @Override
            public HashMap<String, Object> onReceiveMessage(Object object) {
                LogUtil.logI(TAG, "onReceiveMessage: " + object.toString());
                sendMsgToTiny((JSONObject) object);
                // The return value is discarded by addResponse.
                return null;
            }
        });
        ACUManager.getInstance().tinySendData(data);
    }

    public void saveTInyInfo(String key, String value) {
        mTinyInfo.put(key, value);
    }

    public String getTInyInfo(String key) {
        // A missing key gives an empty string. A key stored with a null value still passes
        // containsKey and returns null.
        if (mTinyInfo.containsKey(key)) {
            return mTinyInfo.get(key);
        } else {
            return "";
        }

    }

    public void removeTinyInfo(String key) {
        mTinyInfo.remove(key);
    }

    public void removeFile(String key) {
        // The same key is used both as the info map key and as the argument to
        // StorageUtil.deletFile.
        removeTinyInfo(key);
        StorageUtil.deletFile(key);
    }

    @Deprecated
    public void startTinyApp(String appId) {
        // A null or empty appId logs an error and starts nothing.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.logE("TinyManager", "startTinyApp: appId为空，请检查数据");
            return;
        }
        Bundle extInfo = new Bundle();
        extInfo.putString("landscape", "landscape");
        extInfo.putString("landscape", "auto");
        extInfo.putBoolean("needAnimInTiny", false);
        // The token is read from storage at each launch rather than supplied by the caller.
        extInfo.putString("token", StorageUtil.decryptGet("access_token"));
        MPNebula.startApp(appId, extInfo);
    }

    @Deprecated
    public void startTinyApp(String appId, String token) {
        if (TextUtils.isEmpty(appId)) {
            LogUtil.logE("TinyManager", "startTinyApp: appId为空，请检查数据");
            return;
        }
        Bundle extInfo = new Bundle();
        extInfo.putString("landscape", "landscape");
        extInfo.putString("landscape", "auto");
        extInfo.putBoolean("needAnimInTiny", false);
        // Same launch as the one-argument form, except the token comes from the caller and one
        // extra navigation-bar flag is set.
        extInfo.putString("token", token);
        extInfo.putString("mp_ta_use_orginal_mini_nagivationbar", "no");//不跟随
        MPNebula.startApp(appId, extInfo);
    }

    /**
     * 跳转TinyApp 并且传入参数
     */
    public void startTinyApp(String appId, Map<String, String> event) {
        // These two global settings change before launching, so every later container page shares
        // them.
        MPNebula.setCustomViewProvider(new H5ViewProviderImpl2());
        MyApplication.isInterceptEvent = false;
        Bundle extInfo = new Bundle();
        // Orientation follows the screen at launch time: portrait if the screen is portrait,
        // landscape otherwise.
        extInfo.putString("landscape", ScreenUtil.isScreenPortrait(MyApplication.mThis) ? "portrait" : "landscape");

        //tiny参数
        StringBuilder builder = new StringBuilder();

        // Writes into the caller's map, so the map must be mutable and non-null. Afterwards the
        // caller sees app_id, native_app_version, utdid and possibly app_version in it.
        event.put("app_id", appId);
        event.put("native_app_version", BuildConfig.VERSION_NAME);
        event.put("utdid", UTUtdid.instance(MyApplication.mThis).getValue());
        H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        AppInfo appInfo = appProvider.getAppInfo(appId);
        if (appInfo != null) {
            event.put("app_version", appInfo.version);
        }

        // Joins pairs in the map's own iteration order. For example, event {a=1} yields something
        // like a=1&app_id=X&native_app_version=V&utdid=U& before the token is added. The trailing
        // ampersand is why access_token can follow directly.
        for (String key : event.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(event.get(key));
            builder.append("&");
        }


        LogUtil.logD("灰度回滚", "打开小程序 = " + event.get("app_version") + "  userid = " + MPLogger.getUserId() + " 小程序id = " + appId);
        builder.append("access_token=");
        builder.append(StorageUtil.decryptGet("access_token"));
        // The builder is passed in before toString is read, so anything this call appends becomes
        // part of the query.
        DefaultParamsUtil.creatStartParams(builder);
        extInfo.putString("query", builder.toString());
        MPNebula.startApp(appId, extInfo);
    }

    /**
     * 跳转TinyApp 并且传入参数
     * 额外配置项
     */
    public void startTinyAppWithConfig(String appId, Map<String, String> event, Map<String, String> bundle) {
        MPNebula.setCustomViewProvider(new H5ViewProviderImpl2());
        MyApplication.isInterceptEvent = false;

        Bundle extInfo = new Bundle();
        extInfo.putString("landscape", ScreenUtil.isScreenPortrait(MyApplication.mThis) ? "portrait" : "landscape");
        //tiny参数
        StringBuilder builder = new StringBuilder();
        event.put("app_id", appId);
        event.put("native_app_version", BuildConfig.VERSION_NAME);
        event.put("utdid", UTUtdid.instance(MyApplication.mThis).getValue());
        H5AppProvider appProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        AppInfo appInfo = appProvider.getAppInfo(appId);
        if (appInfo != null) {
            // Omitted when the provider has no AppInfo for this id. In that case app_version keeps
            // whatever value the caller put in, if any.
            event.put("app_version", appInfo.version);
        }

        for (String key : event.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(event.get(key));
            builder.append("&");
        }

        builder.append("access_token=");
        builder.append(StorageUtil.decryptGet("access_token"));
        DefaultParamsUtil.creatStartParams(builder);
        extInfo.putString("query", builder.toString());

        // Copied after query and landscape have been set. A bundle entry with either of those keys
        // therefore overrides the built value.
        for (String key : bundle.keySet()) {
            extInfo.putString(key, bundle.get(key));
        }
        MPNebula.startApp(appId, extInfo);
    }
}
