/*
 * Swaps an authorization code for tokens through AccountProxy.login while a loading indicator
 * shows on the supplied activity.
 */
package com.aliyun.damo.adlab.nasa.account.model;

import com.aliyun.damo.adlab.nasa.account.contract.LoginAndSplashContract;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.account.proxy.callback.MOZICallBack;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;

public class LoginAndSplashModel implements LoginAndSplashContract.LoginAndSplashModel {

    @Override
    public void requestAccessToken(String authorizationCode, BaseActivity context, MOZICallBack
            callBack) {
        // The indicator is shown before the request and hidden in both outcomes. Success is passed
        // on to the caller's callback, but a failure is only shown as a toast with its error text.
        context.showParallelLoading();

        AccountProxy.getInstance().login(context, authorizationCode,
                new MOZICallBack() {
                    @Override
                    public void CallSuccess() {
                        context.hideParallelLoading();
                        callBack.CallSuccess();
                    }

                    @Override
                    public void CallFail(String error) {
                        context.hideParallelLoading();
                        context.showToast(error);
                    }
                });
    }
}
