// Stand-in for mPaaS Nebula adapter: the default title bar (back/close buttons, title and subtitle,
// loading spinner, two option-menu slots) built from plain Android views.
package com.mpaas.nebula.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebula.view.H5TitleView;

public class MpaasDefaultH5TitleView implements H5TitleView {
    private final Context context;
    private final LinearLayout root;
    private final TextView backButton;
    private final TextView homeButton;
    private final TextView closeButton;
    private final TextView titleView;
    private final TextView subTitleView;
    private final ProgressBar loading;
    private final LinearLayout optionMenus;
    private final FrameLayout[] optionContainers = new FrameLayout[2];
    private int backgroundColor = Color.WHITE;
    private int backgroundAlpha = 255;

    public MpaasDefaultH5TitleView(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setMinimumHeight(dp(48));
        root.setBackgroundColor(backgroundColor);

        backButton = button("\u2039");
        backButton.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        // The home button has no click handler in this stub, so tapping it does nothing; in mPaaS
        // it leads back to the mini-app's home page.
        homeButton = button("\u2302");
        homeButton.setVisibility(View.GONE);
        closeButton = button("\u2715");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setTextColor(Color.GRAY);
        subTitleView.setSingleLine(true);
        subTitleView.setVisibility(View.GONE);
        titles.addView(titleView);
        titles.addView(subTitleView);

        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);

        optionMenus = new LinearLayout(context);
        optionMenus.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < optionContainers.length; i++) {
            optionContainers[i] = new FrameLayout(context);
            optionContainers[i].setVisibility(View.GONE);
            optionMenus.addView(optionContainers[i]);
        }

        root.addView(backButton);
        root.addView(homeButton);
        root.addView(closeButton);
        root.addView(titles, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(loading, new LinearLayout.LayoutParams(dp(20), dp(20)));
        root.addView(optionMenus);
    }

    @Override
    public View getContentView() {
        return root;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    @Override
    public TextView getMainTitleView() {
        return titleView;
    }

    @Override
    public TextView getSubTitleView() {
        return subTitleView;
    }

    @Override
    public void showTitleLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBackButton(boolean show) {
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBackHome(boolean show) {
        homeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCloseButton(boolean show) {
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOptionMenu(boolean show) {
        optionMenus.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Uses params "title" as the text of the first option menu. */
    @Override
    public void setOptionMenu(JSONObject params) {
        setOptionMenu(params == null ? null : params.getString("title"), params);
    }

    @Override
    public void setOptionMenu(String menu, JSONObject params) {
        FrameLayout container = optionContainers[0];
        container.removeAllViews();
        if (TextUtils.isEmpty(menu)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.addView(button(menu));
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOptionType(H5Param.OptionType type) {
        setOptionType(type, 0, true);
    }

    /**
     * The type argument is ignored here, so only the slot's visibility changes; mPaaS also sets
     * the menu's icon to match the type.
     */
    @Override
    public void setOptionType(H5Param.OptionType type, int index, boolean visible) {
        View container = getOptionMenuContainer(index);
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getOptionMenuContainer() {
        return getOptionMenuContainer(0);
    }

    @Override
    public View getOptionMenuContainer(int index) {
        if (index < 0 || index >= optionContainers.length) {
            return null;
        }
        return optionContainers[index];
    }

    @Override
    public View getPopAnchor() {
        return optionMenus;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundAlphaValue(int alpha) {
        backgroundAlpha = Math.max(0, Math.min(255, alpha));
        applyBackground();
    }

    @Override
    public void resetTitle() {
        setTitle("");
        setSubTitle("");
        showTitleLoading(false);
    }

    private void applyBackground() {
        int alpha = Color.alpha(backgroundColor) * backgroundAlpha / 255;
        root.setBackgroundColor((backgroundColor & 0x00FFFFFF) | (alpha << 24));
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
