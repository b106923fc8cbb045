// Stand-in for mPaaS Nebula views: the title bar the container shows above a page.
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Param;

public interface H5TitleView {
    View getContentView();

    void setTitle(String title);

    String getTitle();

    void setSubTitle(String subTitle);

    TextView getMainTitleView();

    TextView getSubTitleView();

    void showTitleLoading(boolean show);

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showCloseButton(boolean show);

    void showOptionMenu(boolean show);

    void setOptionMenu(JSONObject params);

    void setOptionMenu(String menu, JSONObject params);

    void setOptionType(H5Param.OptionType type);

    void setOptionType(H5Param.OptionType type, int index, boolean visible);

    View getOptionMenuContainer();

    View getOptionMenuContainer(int index);

    View getPopAnchor();

    void setBackgroundColor(int color);

    int getBackgroundColor();

    void setBackgroundAlphaValue(int alpha);

    void resetTitle();
}
