// Stand-in for mPaaS Nebula adapter: keeps the JSAPI plugin registry and the custom view provider,
// records the last app/url start request (nothing is launched), removes installed apps, and gives a
// plain WebView for getH5View. callAction plays the container's dispatch of a page's JSAPI call.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MPNebula {
    private static final String TAG = "MPNebula";

    /** scope -> (action -> plugin class name). */
    private static final Map<String, Map<String, String>> PLUGINS = new HashMap<>();

    private static volatile H5ViewProvider customViewProvider;
    private static volatile String lastStartedAppId;
    private static volatile String lastStartedUrl;
    private static volatile Bundle lastStartParams;

    private MPNebula() {
    }

    /** There is no app center to ask, so nothing is updated. */
    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        Log.i(TAG, "updateAllApp: no app center, nothing to update");
    }

    public static synchronized void registerH5Plugin(String className, String bundleName, String scope,
                                                     String[] actions) {
        Map<String, String> byAction = PLUGINS.get(scope);
        if (byAction == null) {
            byAction = new HashMap<>();
            PLUGINS.put(scope, byAction);
        }
        for (String action : actions) {
            byAction.put(action, className);
        }
    }

    /** The plugin class registered for the action in the scope, or null. */
    public static synchronized String getH5PluginClassName(String scope, String action) {
        Map<String, String> byAction = PLUGINS.get(scope);
        return byAction == null ? null : byAction.get(action);
    }

    /** A copy of the action -> plugin class map of the scope. */
    public static synchronized Map<String, String> getH5Plugins(String scope) {
        Map<String, String> byAction = PLUGINS.get(scope);
        return byAction == null ? Collections.emptyMap() : new HashMap<>(byAction);
    }

    public static void deleteAppInfo(String appId) {
        H5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
        if (provider instanceof H5BaseAppProvider && appId != null) {
            ((H5BaseAppProvider) provider).h5AppDBService.getAllApp().remove(appId);
        }
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        customViewProvider = provider;
    }

    public static H5ViewProvider getCustomViewProvider() {
        return customViewProvider;
    }

    public static synchronized void startUrl(String url) {
        Log.i(TAG, "startUrl " + url);
        lastStartedUrl = url;
        lastStartedAppId = null;
        lastStartParams = null;
    }

    public static synchronized void startApp(String appId, Bundle params) {
        Log.i(TAG, "startApp " + appId);
        lastStartedAppId = appId;
        lastStartedUrl = null;
        lastStartParams = params;
    }

    public static String getLastStartedAppId() {
        return lastStartedAppId;
    }

    public static String getLastStartedUrl() {
        return lastStartedUrl;
    }

    public static Bundle getLastStartParams() {
        return lastStartParams;
    }

    /** A WebView loading params "url"; null when there is no url. */
    public static View getH5View(Activity activity, Bundle params) {
        String url = params == null ? null : params.getString("url");
        if (activity == null || url == null) {
            return null;
        }
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }

    private static volatile H5Page topPage;

    /**
     * A page's call of a JSAPI action, as the container hands it over: the page becomes the top
     * page (given by the H5Service), the plugin registered for the action in scope "page" is made
     * and prepared, and, when its filter lists the action, interceptEvent and then (unless
     * intercepted) handleEvent get the event with a bridge context recording the replies. Null
     * when no plugin takes the action.
     */
    public static Call callAction(String action, JSONObject param, H5Page page) {
        topPage = page;
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(H5Service.class.getName(), (H5Service) () -> topPage);
        String className = getH5PluginClassName("page", action);
        if (className == null) {
            return null;
        }
        H5SimplePlugin plugin;
        try {
            plugin = (H5SimplePlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin " + className, e);
        }
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        if (!filter.getActions().contains(action)) {
            return null;
        }
        H5Event event = new H5Event(action, param, page);
        Call call = new Call();
        call.intercepted = plugin.interceptEvent(event, call);
        if (!call.intercepted) {
            call.handled = plugin.handleEvent(event, call);
        }
        return call;
    }

    /** The bridge context of one call: keeps what the plugin sent back. */
    public static final class Call implements H5BridgeContext {
        public final List<JSONObject> results = new CopyOnWriteArrayList<>();
        public final List<H5Event.Error> errors = new CopyOnWriteArrayList<>();
        public boolean intercepted;
        public boolean handled;

        @Override
        public void sendBridgeResult(JSONObject result) {
            results.add(result);
        }

        @Override
        public void sendError(H5Event event, H5Event.Error error) {
            errors.add(error);
        }

        /** The container's current top activity. */
        @Override
        public Activity getActivity() {
            return (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        }
    }

    /** A mini-app page: keeps each message sent to it through its bridge. */
    public static final class Page implements H5Page, H5Bridge {
        /** Each message as {event, data}. */
        public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
        private final H5PageData pageData;

        public Page(String appVersion) {
            pageData = new H5PageData(appVersion);
        }

        @Override
        public H5Bridge getBridge() {
            return this;
        }

        @Override
        public H5PageData getPageData() {
            return pageData;
        }

        @Override
        public void sendDataWarpToWeb(String event, JSONObject data, H5CallBack callBack) {
            JSONObject message = new JSONObject();
            message.put("event", event);
            message.put("data", data);
            messages.add(message);
        }
    }
}
