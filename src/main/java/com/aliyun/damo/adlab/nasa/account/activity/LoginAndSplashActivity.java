/*
 * Hosts the combined login and splash screen. BaseActivity's generic parameters tie the presenter,
 * model and view together, and this class supplies the layout to inflate. When the activity is
 * destroyed, the view clears its cache first. Every resource lookup reapplies AutoSize density
 * conversion, so sizes stay fitted to the design size after configuration changes.
 */
package com.aliyun.damo.adlab.nasa.account.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.aliyun.damo.adlab.nasa.account.R;
import com.aliyun.damo.adlab.nasa.account.model.LoginAndSplashModel;
import com.aliyun.damo.adlab.nasa.account.presenter.LoginAndSplashPresenter;
import com.aliyun.damo.adlab.nasa.account.view.LoginAndSplashView;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 登录和闪屏页
 */
public class LoginAndSplashActivity extends
        BaseActivity<LoginAndSplashPresenter, LoginAndSplashModel, LoginAndSplashView> {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_loginandsplash;
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the view clears its cache while the activity is still
        // being torn down.
        mView.clearCache();
        super.onDestroy();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自适应部分
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logD("自适应onConfigurationChanged", "");
    }

    @Override
    public Resources getResources() {
        // getSizeInDp and isBaseOnWidth come from BaseActivity and pick the design size and the
        // axis it is measured on. The base resources are converted before they are returned.
        AutoSizeCompat.autoConvertDensity(super.getResources(), getSizeInDp(), isBaseOnWidth());
        return super.getResources();
    }
}
