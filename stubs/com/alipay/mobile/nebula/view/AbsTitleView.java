// Stand-in for mPaaS Nebula views: base class for app-made title bars; the option-menu calls that
// take fastjson params do nothing unless overridden, menus come as a MenuData list instead.
package com.alipay.mobile.nebula.view;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Param;

import java.util.List;

public abstract class AbsTitleView implements H5TitleView {

    /** One option-menu entry handed to setOptionMenu(boolean, boolean, boolean, List). */
    public static class MenuData {
    }

    public abstract void setOptionMenu(boolean menuShow, boolean menuIsBold, boolean menuTextIsLight,
                                       List<MenuData> menuList);

    @Override
    public void setOptionMenu(JSONObject params) {
    }

    @Override
    public void setOptionMenu(String menu, JSONObject params) {
    }

    @Override
    public void setOptionType(H5Param.OptionType type) {
    }

    @Override
    public void setOptionType(H5Param.OptionType type, int index, boolean visible) {
    }

    @Override
    public View getOptionMenuContainer() {
        return getOptionMenuContainer(0);
    }
}
