// Stand-in for mPaaS Nebula adapter: keeps the JSAPI plugin registry and the custom view provider,
// records the last app/url start request (nothing is launched), removes installed apps, and gives a
// plain WebView for getH5View.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
}
