/*
 * Base activity that wires a presenter, model and view from its three type parameters. onCreate
 * sets the subclass layout, creates the three objects, and binds them through attachModelView,
 * which triggers the view's initData and initView. If the app status is recycled, it then
 * redirects to the login route and finishes. Loading, toast and error helpers post to the UI
 * thread. An isParallel flag makes the plain loading calls no-ops while a parallel load is shown.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.damo.adlab.nasa.base.customView.LoadingView;
import com.aliyun.damo.adlab.nasa.base.util.CreateUtil;
import com.aliyun.damo.adlab.nasa.base.util.UIUtil;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseActivity<T extends BasePresenter, M extends BaseModel, V extends BaseView> extends FragmentActivity implements CustomAdapt {

    private LoadingView loadingView;
    public Activity mThis;
    public boolean isParallel = false;//是否正在并行请求
    public M mModel;
    public V mView;
    public T mPresenter;
    private TextView floatView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter binds, so the view's initView can already find
        // widgets.
        setContentView(getLayoutResId());
        mThis = this;
        // Indices 0, 1 and 2 are used for presenter, model and view, matching the order of T, M
        // and V in the class declaration.
        mPresenter = (T) CreateUtil.getT(this, 0);
        mModel = (M) CreateUtil.getT(this, 1);
        mView = (V) CreateUtil.getT(this, 2);
        // Runs before the login check. Even when the activity is about to finish, the view has
        // already been initialized.
        mPresenter.attachModelView(mModel, mView, getIntent(), this);
        //未登录状态跳转登录页
        if (MyApplication.appStatus == MyApplication.STATUS_RECYCLE) {
            ARouter.getInstance().build("/account/login")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            // finish does not stop onCreate, so the loading view below is still created.
            finish();
        }
        loadingView = new LoadingView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onActivityResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onDestroy() {
        // Removal errors are swallowed so that teardown always reaches the presenter detach and
        // super.onDestroy.
        if (floatView != null) {
            try {
                getWindowManager().removeViewImmediate(floatView);
            } catch (Exception e) {
            }
        }
        mThis = null;
        mPresenter.onDettach();
        loadingView = null;
        super.onDestroy();
    }

    /**
     * 基于宽度适配
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * 适配目标 dp
     */
    @Override
    public float getSizeInDp() {
        // Used together with width-based adaptation. For example, a 1500 px wide screen maps 750
        // dp across it, giving 2 px per dp.
        return 750;
    }

    /**
     * 显示Toast消息
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtil.showToast(mThis, msg);
            }
        });
    }

    /**
     * 显示加载的Loading
     */
    public void showLoading() {
        // Checked on the calling thread, while showParallelLoading sets the flag only once its
        // posted task runs. A call made just after showParallelLoading can still get through.
        if (isParallel) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null)
                    loadingView.show();
            }
        });
    }

    /**
     * 显示并行加载的Loading
     */
    public void showParallelLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null)
                    loadingView.show();
                // While true, showLoading and hideLoading return early, so only
                // hideParallelLoading can dismiss this loading view.
                isParallel = true;
            }
        });
    }

    /**
     * 隐藏并行加载的Loading
     */
    public void hideParallelLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null)
                    loadingView.dismiss();
                isParallel = false;
            }
        });
    }

    /**
     * 隐藏加载的Loading
     */
    public void hideLoading() {
        if (isParallel) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null)
                    loadingView.dismiss();
            }
        });
    }

    /**
     * 显示错误消息
     */
    public void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtil.showFailToast(mThis, msg);
            }
        });
    }

    /**
     * 对所有Activity横竖屏的限制
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    /**
     * Opens the system overlay-permission screen for this package only when overlays are not yet
     * allowed. The result comes back to onActivityResult with request code 111.
     */
    public void askForPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Inflated first thing in onCreate.
     */
    public abstract int getLayoutResId();
}
