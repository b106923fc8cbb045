/*
 * Declares the three roles of the login and splash screen. The view can clear its cache and load a
 * URL with the token. The model swaps an authorization code for an access token and reports back
 * through MOZICallBack. The abstract presenter is bound to that model and view and receives the
 * raw query string.
 */
package com.aliyun.damo.adlab.nasa.account.contract;

import com.aliyun.damo.adlab.nasa.account.proxy.callback.MOZICallBack;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.BaseModel;
import com.aliyun.damo.adlab.nasa.base.base.BasePresenter;
import com.aliyun.damo.adlab.nasa.base.base.BaseView;

public interface LoginAndSplashContract {

    interface LoginAndSplashView extends BaseView {
        void clearCache();

        void loadUrlWithToken();

    }

    interface LoginAndSplashModel extends BaseModel {
        void requestAccessToken(String authorizationCode, BaseActivity activity,
                                MOZICallBack callBack);
    }

    abstract class LoginAndSplashPresenter extends
            BasePresenter<LoginAndSplashModel, LoginAndSplashView> {

        public abstract void requestAccessToken(String query);
    }
}
