/*
 * Takes the authorization code out of a query string and passes it to the model. Once login
 * succeeds, it asks the view to load its URL with the token.
 */
package com.aliyun.damo.adlab.nasa.account.presenter;

import android.text.TextUtils;

import com.aliyun.damo.adlab.nasa.account.contract.LoginAndSplashContract;
import com.aliyun.damo.adlab.nasa.account.proxy.callback.MOZICallBack;

public class LoginAndSplashPresenter extends LoginAndSplashContract.LoginAndSplashPresenter {
    @Override
    public void requestAccessToken(String query) {
        // The code is the text after the first '='. For example, "code=abc=d" splits into ["code",
        // "abc", "d"], which gives the code abc; the rest is ignored.
        String[] parts = query.split("=");
        // "code=" splits into a single element, so the code may be absent
        if (parts.length < 2 || TextUtils.isEmpty(parts[1])) {
            return;
        }
        String authorizationCode = parts[1];
        mModel.requestAccessToken(authorizationCode, mActivity, new MOZICallBack() {
            @Override
            public void CallSuccess() {
                // The success callback comes from the network request that AccountProxy starts
                // through ThreadUtil.executeSerial, so the view call is posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().loadUrlWithToken();
                    }
                });
            }

            @Override
            public void CallFail(String error) {

            }
        });
    }
}
