/*
 * Title bar whose setters all do nothing and whose getters return null, except that the content
 * view is a blank View made at construction and the background color reads as white.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.AbsTitleView;

import java.util.List;

class NewH5TitleViewImpl extends AbsTitleView {
    private View mView;
    public NewH5TitleViewImpl(Context context) {
        // Blank view returned as the content view; nothing else here draws or changes it.
        mView = new View(context);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setSubTitle(String subTitle) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public TextView getMainTitleView() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    @Override
    public void showTitleLoading(boolean show) {

    }

    @Override
    public void showBackButton(boolean show) {

    }

    @Override
    public void showBackHome(boolean show) {

    }

    @Override
    public void showOptionMenu(boolean show) {

    }

    @Override
    public void setOptionMenu(boolean menuShow, boolean menuIsBold, boolean menuTextIsLight, List<MenuData> menuList) {

    }

    @Override
    public View getOptionMenuContainer(int type) {
        return null;
    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void setBackgroundAlphaValue(int alpha) {

    }

    @Override
    public int getBackgroundColor() {
        // Fixed white, since setBackgroundColor and setBackgroundAlphaValue store nothing.
        return Color.WHITE;
    }

    @Override
    public View getContentView() {
        return mView;
    }

    @Override
    public View getPopAnchor() {
        // Null, like the title and option menu getters, so callers get no anchor view.
        return null;
    }

    @Override
    public void showCloseButton(boolean show) {

    }

    @Override
    public void resetTitle() {

    }
}
