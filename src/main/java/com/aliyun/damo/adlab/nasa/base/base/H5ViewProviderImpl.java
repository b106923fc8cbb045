/*
 * Gives the H5 container its views. The title view is an anonymous subclass of
 * MpaasDefaultH5TitleView that reports a background color of 0, an empty title and no option-menu
 * containers. It also overrides every title, color, alpha, option-menu and back-home setter with
 * an empty body, so calls made through these methods change nothing. The nav menu, pull header and
 * web content view are all returned as null.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.mpaas.nebula.adapter.view.MpaasDefaultH5TitleView;

/**
 * 外部可自定义View的创建，包括标题栏和WebView;同时也可以隐藏工具条和内部WebView控件实现自定义View的功能。
 */
public class H5ViewProviderImpl implements H5ViewProvider {

    /**
     * 外部可自定义H5标题栏实现
     */
    public H5TitleView createTitleView(Context context) {
    	return new MpaasDefaultH5TitleView(context) {
			
			@Override
			public int getBackgroundColor() {
				// As an Android color int, 0 is fully transparent.
				return 0;
			}
			
			@Override
			public View getOptionMenuContainer(int index) {
				// No container is returned for any index, so the title bar has no option-menu view
				// to show.
				return null;
			}
			
			@Override
			public View getOptionMenuContainer() {
				return null;
			}
			
			@Override
			public String getTitle() {
				return "";
			}
			
			// This and the setters below are empty, so a page that tries to set the title, colors
			// or menu gets no visible change through them.
			@Override
			public void setBackgroundAlphaValue(int alpha) {
			}

			@Override
			public void setBackgroundColor(int color) {
			}

			@Override
			public void setOptionMenu(String menu, JSONObject params) {
			}

			@Override
			public void setOptionMenu(JSONObject params) {
			}

			@Override
			public void setOptionType(H5Param.OptionType type) {
			}

			@Override
			public void setOptionType(H5Param.OptionType type, int index, boolean visible) {
			}

			@Override
			public void setTitle(String title) {
			}

			@Override
			public void showBackHome(boolean show) {
			}

			@Override
			public void showOptionMenu(boolean show) {
			}
		};
    	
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
