/*
 * Base presenter holding the activity, intent, model and a weak reference to the view.
 * attachModelView binds them and runs the view's setup. onDettach clears them, after which getView
 * returns null. onActivityResume calls the overridable initData hook on every resume.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Intent;

import java.lang.ref.WeakReference;

public class BasePresenter<M extends BaseModel, V extends BaseView> {

    public BaseActivity mActivity;
    public String TAG = this.getClass().getSimpleName();
    public M mModel;
    public WeakReference<V> mViewRef;//View接口类型弱引用
    public Intent mIntent;


    /**
     * 绑定View，一般在初始化中调用该方法
     *
     * @param view view
     */
    public void attachModelView(M model, V view, Intent intent, BaseActivity activity) {
        this.mActivity = activity;
        this.mIntent = intent;
        // The view must be non-null. Otherwise getView returns null and the next line throws.
        mViewRef = new WeakReference<>(view);
        getView().initData(activity, mIntent, this);
        getView().initView();
        // Assigned after the view's initData and initView run, so neither can see mModel through
        // the presenter yet.
        mModel = model;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * 取消绑定
     */
    public void onDettach() {
        mActivity = null;
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * 获取视图
     *
     * @return view
     */
    public V getView() {
        if (isAttach()) {
            return mViewRef.get();
        }
        return null;
    }

    /**
     * 判断是否绑定
     *
     * @return 是否绑定
     */
    public boolean isAttach() {
        return mViewRef != null && mViewRef.get() != null;
    }

    /**
     * Activity回到前台时，予以刷新该Activity界面
     */
    public void onActivityResume() {
        // Runs on every resume, including the first one after creation.
        initData();
    }

    public void initData() {
    }
}
