/*
 * Contract a view implements. BasePresenter.attachModelView calls initData with the activity,
 * intent and presenter, then calls initView.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Intent;

public interface BaseView {

    /**
     * 设置Activity传递过来的参数
     */
    void initData(BaseActivity mThis, Intent mIntent, BasePresenter mPresenter);

    /**
     * 设置界面View数据
     */
    void initView();
}
