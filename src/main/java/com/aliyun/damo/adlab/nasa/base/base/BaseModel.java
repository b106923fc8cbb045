/*
 * Empty marker interface bounding the model type of BaseActivity and BasePresenter.
 */
package com.aliyun.damo.adlab.nasa.base.base;

public interface BaseModel {
}
