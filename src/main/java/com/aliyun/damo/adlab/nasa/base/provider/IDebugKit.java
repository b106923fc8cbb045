/*
 * ARouter provider contract, looked up at KIT_PATH, that sets up a debug kit with the Application.
 */
package com.aliyun.damo.adlab.nasa.base.provider;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDebugKit extends IProvider {

    String KIT_PATH = "/debug/kit";

    void initKit(Application application);
}
