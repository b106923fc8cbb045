/*
 * Manages the account tokens. login swaps an authorization code for access and refresh tokens,
 * refreshToken renews them, and logout revokes the access token. Tokens are written with
 * StorageUtil.encryptPut and read with decryptGet. refreshToken merges overlapping calls using the
 * static isRefreshing flag and the shared mAsyncSubject. The first caller starts the request, and
 * every caller during that refresh gets the same subject, which delivers only the final result or
 * the error. A disabled-token error, and any finished logout request, clears storage and reopens
 * the /account/login route in a cleared task.
 */
package com.aliyun.damo.adlab.nasa.account.proxy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.damo.adlab.nasa.account.proxy.callback.MOZICallBack;
import com.aliyun.damo.adlab.nasa.account.request.AccessTokenRequest;
import com.aliyun.damo.adlab.nasa.account.request.DisableTokenRequest;
import com.aliyun.damo.adlab.nasa.account.request.RefreshTokenRequest;
import com.aliyun.damo.adlab.nasa.account.result.AccessTokenResult;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.aliyun.damo.adlab.nasa.base.network.AliNetUtil;
import com.aliyun.damo.adlab.nasa.base.network.MyNetworkCallBack;
import com.aliyun.damo.adlab.nasa.base.throwable.NoTokenError;
import com.aliyun.damo.adlab.nasa.base.throwable.TokenDisableException;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountProxy {
    private static final String TAG = "AccountProxy";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AccountProxy INSTANCE;
    /**
     * Replaced with a new subject at the start of each refresh. A completed or failed AsyncSubject
     * would replay its old outcome to new subscribers.
     */
    private AsyncSubject<AccessTokenResult> mAsyncSubject = AsyncSubject.create();

    private AccountProxy() {
    }

    public static AccountProxy getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AccountProxy();
        }
        return INSTANCE;
    }

    public void login(BaseActivity activity, String authorizationCode,
                                       MOZICallBack callBack) {
        // The form fields follow the OAuth authorization-code grant: the code, the grant type, the
        // redirect URI from UrlConstant, and the client id and secret.
        HashMap<String, String> map = new HashMap<>();
        AccessTokenRequest tokenRequest = new AccessTokenRequest();
        map.put("code", authorizationCode);
        map.put("grant_type", "authorization_code");
        map.put("redirect_uri", UrlConstant.getBackUrl());
        map.put("client_id", "YOUR_CLIENT_ID");
        // Only the env value daily selects the daily client secret; any other value selects the
        // default one.
        if (MyApplication.envConfig.getEnv().equals("daily")) {
            map.put("client_secret", "YOUR_DAILY_CLIENT_SECRET");
        } else {
            map.put("client_secret", "YOUR_CLIENT_SECRET");
        }
        tokenRequest.data = map;
        // The request starts from ThreadUtil.executeSerial, so login returns before the result is
        // known. The outcome reaches the caller only through callBack.
        ThreadUtil.executeSerial(new Runnable() {
            @Override
            public void run() {
                AliNetUtil.request(activity, tokenRequest, AccessTokenResult.class,
                        new
                        MyNetworkCallBack<AccessTokenResult>() {
                    @Override
                    public void onSuccess(AccessTokenResult result) {
                        // An empty error code means success. Both tokens are stored before
                        // CallSuccess, so whatever runs next can read them. Otherwise the server's
                        // error description goes to CallFail.
                        if (TextUtils.isEmpty(result.getError_code())) {
                            StorageUtil.encryptPut("access_token", result.getAccess_token());
                            StorageUtil.encryptPut("refresh_token", result.getRefresh_token());
                            callBack.CallSuccess();
                        } else {
                            callBack.CallFail(result.getError_description());
                        }
                        // Cookies are cleared after either kind of server response, but not when
                        // the network request itself fails.
                        CookieSyncManager.createInstance(activity);
                        CookieManager.getInstance().removeAllCookie();
                    }

                    @Override
                    public void onFailure() {
                        callBack.CallFail("网络异常，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * 标志位，标志已经在刷新token
     */
    public static AtomicBoolean isRefreshing = new AtomicBoolean(false);

    /**
     * Returns the shared subject. A caller that arrives while a refresh is running does not send
     * another request; it gets the outcome of the one already in progress.
     */
    public Observable<AccessTokenResult> refreshToken(
            final Activity activity) {
        // The refresh token is read before the flag is checked. An empty value becomes a
        // NoTokenError inside the observable, so subscribers receive it as an error, not an
        // exception.
        final String token = StorageUtil.decryptGet("refresh_token");
        // compareAndSet lets only one caller switch the flag from false to true. That caller
        // replaces mAsyncSubject and subscribes it; every other caller goes straight to the
        // return.
        if (isRefreshing.compareAndSet(false, true)) {
            // 获取锁成功
            mAsyncSubject = AsyncSubject.create();
            LogUtil.logD(TAG, "开始刷新token");

            // The work is subscribed on Schedulers.io and feeds mAsyncSubject. The subject emits
            // only the last value, and only after the source completes; otherwise it passes on the
            // error.
            Observable.create(new ObservableOnSubscribe<AccessTokenResult>() {
                @Override
                public void subscribe(final ObservableEmitter<AccessTokenResult> emitter)
                        throws
                        Exception {
                    if (TextUtils.isEmpty(token)) {
                        // 用来跳登陆页
                        LogUtil.logD(TAG, "刷新token为空");
                        emitter.onError(new NoTokenError());
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    RefreshTokenRequest tokenRequest = new RefreshTokenRequest();
                    map.put("grant_type", "refresh_token");
                    map.put("refresh_token", token);
                    tokenRequest.data = map;
                    AliNetUtil.request(activity, tokenRequest, AccessTokenResult.class,
                            new
                            MyNetworkCallBack<AccessTokenResult>() {
                        @Override
                        public void onSuccess(AccessTokenResult result) {
                            // Both tokens are saved before onNext, so subscribers can read the new
                            // access token from storage as soon as the result reaches them.
                            if (TextUtils.isEmpty(result.getError_code())) {
                                LogUtil.logD(TAG, "token刷新成功");
                                StorageUtil.encryptPut("access_token", result.getAccess_token());
                                StorageUtil.encryptPut("refresh_token", result.getRefresh_token
                                        ());
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else {
                                // Only error codes 240116 and 240115 become TokenDisableException,
                                // which the doOnError handler below treats as a forced logout. Any
                                // other code fails as a plain Throwable carrying the description.
                                if (result.getError_code().equals("240116") || result.getError_code
                                        ().equals("240115")) {
                                    emitter.onError(new TokenDisableException());
                                } else {
                                    emitter.onError(new Throwable(result.getError_description()));
                                }
                                LogUtil.logD(TAG, "token刷新失败 " + result.getError_description());
                            }
                            // The flag is cleared here for both server outcomes and set to false
                            // again by doOnError or doOnComplete. Repeated resets leave it false.
                            isRefreshing.set(false);
                        }

                        @Override
                        public void onFailure() {
                            // Resetting the flag lets a later call start a new refresh; the
                            // waiting subscribers get the error.
                            isRefreshing.set(false);
                            emitter.onError(new Throwable("刷新token失败"));
                        }
                    });
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    //刷新token异常
                    isRefreshing.set(false);
                    // Only a disabled token logs the user out: storage is cleared, the login route
                    // opens in a cleared task, and the passed activity is finished if there is
                    // one. Other errors just reach subscribers.
                    if (throwable instanceof TokenDisableException) {
                        StorageUtil.clear();
                        ARouter.getInstance().build("/account/login")
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    // 刷新结束
                    isRefreshing.set(false);
                }
            }).subscribeOn(Schedulers.io()).subscribe(mAsyncSubject);
        }
        return mAsyncSubject;

    }


    /**
     * Revokes the current access token on the server, then logs out locally whatever the response
     * is. If no access token is stored, it does nothing.
     */
    public static void logout(final BaseActivity activity) {
        String accessToken = StorageUtil.decryptGet("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        DisableTokenRequest disableTokenRequest = new DisableTokenRequest();
        map.put("access_token", accessToken);
        disableTokenRequest.data = map;
        AliNetUtil.request(activity, disableTokenRequest, AccessTokenResult.class, new
                MyNetworkCallBack<AccessTokenResult>() {
                    @Override
                    public void onSuccess(AccessTokenResult result) {
                        // Success and failure both clear storage, reopen login in a cleared task
                        // and finish the activity. Only success also unbinds the push user id.
                        StorageUtil.clear();
                        ARouter.getInstance().build("/account/login")
                                .withFlags(Intent
                                .FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent
                                .FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                        //解绑原有的别名
                        PushManager.getInstance(activity).unbindUserId();
                        activity.finish();
                    }

                    @Override
                    public void onFailure() {
                        StorageUtil.clear();
                        ARouter.getInstance().build("/account/login")
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                        activity.finish();
                    }
                });
    }

}
