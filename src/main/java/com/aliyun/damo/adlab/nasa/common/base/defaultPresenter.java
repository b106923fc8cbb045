/*
 * Concrete BasePresenter over BaseModel and BaseView that adds no behavior.
 */
package com.aliyun.damo.adlab.nasa.common.base;

import com.aliyun.damo.adlab.nasa.base.base.BaseModel;
import com.aliyun.damo.adlab.nasa.base.base.BasePresenter;
import com.aliyun.damo.adlab.nasa.base.base.BaseView;

public class defaultPresenter extends BasePresenter<BaseModel, BaseView> {

}
