/*
 * Same provider shape as H5ViewProviderImpl, except that each createTitleView call returns a new
 * NewH5TitleViewImpl for the given context. The nav menu, pull header and web content view are
 * returned as null, so the title view is the only view this class supplies.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

/**
 * 外部可自定义View的创建，包括标题栏和WebView;同时也可以隐藏工具条和内部WebView控件实现自定义View的功能。
 */
public class H5ViewProviderImpl2 implements H5ViewProvider {

    /**
     * 外部可自定义H5标题栏实现
     */
    public H5TitleView createTitleView(Context context) {
        return new NewH5TitleViewImpl(context);
    }

    /**
     * 外部可自定义H5工具栏实现，返回null可隐藏工具栏
     */
    public H5NavMenuView createNavMenu() {
        return null;
    }

    /**
     * 外部可自定义H5下拉刷新组件实现，返回null可隐藏下拉刷新效果
     */
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        return null;
    }

    /**
     * 外部可自定义H5WebView
     */
    public H5WebContentView createWebContentView(Context context) {
        return null;
    }
}
