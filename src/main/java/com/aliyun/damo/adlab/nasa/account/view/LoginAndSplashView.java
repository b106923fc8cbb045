/*
 * Drives an OAuth2 login inside a WebView and moves to the home screen once a token exists.
 * initData must run before initView: it picks the login host from the environment config and
 * builds the authorize URL that initView loads. The WebView client catches the redirect to the
 * back URL, hands the authorization code to the presenter once, and, when the back URL carrying an
 * accessToken (as loadUrlWithToken builds it) finishes loading, opens /app/home and finishes the
 * activity. A stored access token skips the login page entirely.
 */
package com.aliyun.damo.adlab.nasa.account.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.damo.adlab.nasa.account.R;
import com.aliyun.damo.adlab.nasa.account.contract.LoginAndSplashContract;
import com.aliyun.damo.adlab.nasa.account.presenter.LoginAndSplashPresenter;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.BasePresenter;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.aliyun.damo.adlab.nasa.base.util.DeviceUtils;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.WifiUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class LoginAndSplashView implements LoginAndSplashContract.LoginAndSplashView {

    public static final String TAG = "LoginAndSplashView";
    private BaseActivity                 mActivity;
    private Intent                       mIntent;
    private LoginAndSplashPresenter      mPresenter;
    private WebView                      web;
    /**
     * Set once the first code reaches the presenter, so later redirects to the back URL do not
     * request a token again.
     */
    private boolean isGetCode = false;
    /**
     * Authorize URL, filled by initData and loaded by initView.
     */
    private StringBuffer url = new StringBuffer();
    /**
     * Defaults used when MyApplication.envConfig is null; env picks the login host and buc becomes
     * the _namespace parameter.
     */
    private String env = "online";
    private String buc = "buc";

    @Override
    public void initData(BaseActivity context, Intent intent, BasePresenter presenter) {
        if(MyApplication.envConfig != null) {
            env = MyApplication.envConfig.getEnv();
            buc = MyApplication.envConfig.getBuc();
        }
        MyApplication.appStatus = MyApplication.STATUS_NORMAL;
        mActivity = context;
        mIntent = intent;
        mPresenter = (LoginAndSplashPresenter) presenter;

        // Only the exact value "daily" selects the daily host; any other env, including the
        // default "online", uses the other host.
        if(env.equals("daily")) {
            url.append("https://login-daily.example/oauth2/auth.htm?response_type=code");
        }else{
            url.append("https://login.example/oauth2/auth.htm?response_type=code");
        }

        url.append("&client_id=YOUR_CLIENT_ID")
                .append("&redirect_uri=" + UrlConstant.getBackUrlEncode())
                .append("&scope=get_user_info,account_api")
                .append("&_namespace=" + buc);
    }

    @Override
    public void initView() {
        web = mActivity.findViewById(R.id.web);
        handleSSLHandshake();
        WebSettings webSettings = web.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置默认的字体大小为普通大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every page load to the network, so a stale login page is never
        // shown.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mActivity.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                mActivity.hideLoading();
                // Matches only the page built by loadUrlWithToken; the code redirect never
                // finishes loading, because shouldOverrideUrlLoading intercepts it first.
                if(url.startsWith(UrlConstant.getBackUrl()) && url.contains("?accessToken")){
                    LogUtil.logD(TAG,"nasa回调" + UrlConstant.getBackUrl());
                    ARouter.getInstance().build("/app/home"). navigation();
                    mActivity.finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                LogUtil.logD(TAG,url);
                // Catches the redirect that carries the authorization code. For backUrl +
                // "?code=abc", splitting on "?" gives the back URL and "code=abc"; the second
                // splits into two pieces whose name is "code", so the presenter receives the whole
                // string "code=abc". A part such as "code=abc&state=x" splits into three pieces
                // and is skipped. Returning true keeps the WebView from loading the back URL
                // itself.
                if(!isGetCode && url.startsWith(UrlConstant.getBackUrl()) && !url.contains("?accessToken")){
                    String[] strings = url.split("\\?");
                    for (String str : strings){
                        String[] infos = str.split("=");
                        if(infos.length == 2){
                            String name = infos[0];
                            if(name.equals("code")){
                                mPresenter.requestAccessToken(str);
                                isGetCode = true;
                            }
                        }
                    }
                    return true;
                } else if(url.contains("alilang")){
                    try {
                        mActivity.getPackageManager().getApplicationInfo("com.alibaba.android.security.activity", PackageManager.GET_UNINSTALLED_PACKAGES);
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        mActivity.showError("当前设备未安装阿里郎");
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(wv, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    handler.cancel();
                }catch (Throwable th){
                    th.printStackTrace();
                }
            }
        });

        // With a stored token, login is skipped, and the home screen opens with the task cleared
        // so Back does not return here.
        if(TextUtils.isEmpty(StorageUtil.decryptGet("access_token"))){
            web.loadUrl(url.toString());
        } else {
            ARouter.getInstance().build("/app/home")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            mActivity.finish();
        }

        DeviceUtils.setContext(MyApplication.mThis);
        WifiUtils.getInstance().init(MyApplication.mThis);
    }


    /**
     * Creates a TLS context with the platform's default key and trust managers and a new
     * SecureRandom, and sets it as the default HttpsURLConnection socket factory; if this throws,
     * the previous default stays in place.
     */
    public static void handleSSLHandshake() {
        try {
            // default trust managers and hostname verification
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void clearCache() {
        CookieSyncManager.createInstance(mActivity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 cookies are removed directly and flush persists the change; older versions
        // go through CookieSyncManager, whose getInstance needs the createInstance call above to
        // have run first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
            }
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();

        }

        //清除缓存
        WebStorage.getInstance().deleteAllData();
        // web is assigned in initView, so clearCache must be called after it.
        web.clearCache(true);
    }

    @Override
    public void loadUrlWithToken() {
        // Appends the stored token and utdid to the back URL; only utdid is URL-encoded. Loading
        // this URL triggers the onPageFinished branch that routes home.
        String reload = UrlConstant.getBackUrl()
                + "?accessToken="
                + StorageUtil.decryptGet("access_token")
                + "&utdid=" + URLEncoder.encode(MyApplication.utdid);

        LogUtil.logD(TAG,"loadUrlWithToken" + UrlConstant.getBackUrl());
        web.loadUrl(reload);
    }
}
