/*
 * Runs MTOP API calls for activities and delivers typed results on the main thread. getObservable
 * performs the blocking POST through request and turns the response into a BaseMtopResult or a
 * typed error. syncRequst and syncRequstArray convert that result to a bean or a list, re-run the
 * call after a token refresh, show or hide the activity's loading view, and tie the subscription
 * to the activity. Errors that remain reach handleResponse, which sends token failures to the
 * login screen and everything else to the callback and a toast. The getRequset* methods wrap the
 * same calls as Observables by handing their emitter to an MtopObservableCallback.
 */
package com.aliyun.damo.adlab.nasa.common.network;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.network.MtopCallback;
import com.aliyun.damo.adlab.nasa.base.network.MtopObservableCallback;
import com.aliyun.damo.adlab.nasa.base.throwable.NoTokenError;
import com.aliyun.damo.adlab.nasa.base.throwable.NullDataException;
import com.aliyun.damo.adlab.nasa.base.throwable.TokenDisableException;
import com.aliyun.damo.adlab.nasa.base.throwable.TokenExpiredException;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.NetworkUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopResult;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopUtil {
    public static final String TAG = "MtopUtil";


    /**
     * 直接请求结果
     * @param request
     * @return
     */
    private static MtopResponse request(BaseMtopRequset request) throws Exception {
        // Uses a 30000 ms (30 s) limit, applied to both the connection and the socket timeout.
        return request(request, 30000);
    }


    /**
     * 直接请求结果
     *
     * @param request
     * @param timeout
     * @return
     */
    private static MtopResponse request(BaseMtopRequset request, int timeout) throws Exception {
        // A null request or a negative timeout returns null without sending anything.
        if (request == null || timeout < 0) {
            return null;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(NetworkUtil.getApi(request));
        mtopRequest.setVersion(NetworkUtil.getVersion(request));
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
        //写入解密后的access_token
        request.getData().put("access_token", StorageUtil.decryptGet("access_token"));
        mtopRequest.setData(JSON.toJSONString(request.getData()));
        LogUtil.logDJson(TAG, mtopRequest);
        // Each call gets its own single-thread pool; shutdown right after submit lets the pool's
        // thread end once the submitted task finishes, without cancelling that task.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        HashMap<String, String> headers = new HashMap<String, String>(0);
        Future<MtopResponse> future = executor.submit(new Callable<MtopResponse>() {
            @Override
            public MtopResponse call() {
                // Zero means no explicit timeout, so the builder keeps the SDK's own connection
                // and socket settings.
                if (timeout == 0) {
                    return MyApplication.mtopInstance.build(mtopRequest, "").headers(headers).reqMethod(MethodEnum.POST).syncRequest();
                } else {
                    return MyApplication.mtopInstance.build(mtopRequest, "").headers(headers).setConnectionTimeoutMilliSecond(timeout).setSocketTimeoutMilliSecond(timeout).reqMethod(MethodEnum.POST).syncRequest();
                }
            }
        });
        executor.shutdown();

        try {
            // Blocks the calling thread until the SDK returns. A failure is printed and thrown on to
            // the caller: the SDK's own exception, or the interruption with the flag set again.
            MtopResponse response = future.get();
            // A response without a byte body is logged with its code and message but still
            // returned, so the caller decides how to treat it.
            if (response.getBytedata() == null) {
                LogUtil.logD(TAG, response.getRetCode() + "  " + response.getRetMsg());
            }
            return response;
        } catch (ExecutionException e) {
            e.printStackTrace();
            // An Error cause is not an Exception, so in that case the ExecutionException itself is
            // thrown.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw e;
        }
    }

    /**
     * com网络请求
     *
     * @param activity
     * @param request
     * @param clazz
     * @param <T>
     */
    public static <T> void syncRequst(final BaseActivity activity, final BaseMtopRequset request, final Class<T> clazz, final MtopObservableCallback<T> callback, final boolean isbackground) {
        // subscribeOn starts the blocking request on a new thread, and observeOn moves the mapping
        // and every callback below it onto the main thread.
        Observable.create(getObservable(request))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!isbackground)
                            activity.showLoading();
                    }
                })
                .map(new Function<BaseMtopResult, T>() {
                    @Override
                    public T apply(BaseMtopResult baseMtopResult) throws Exception {
                        // The result's data is serialized back to JSON and parsed again as clazz,
                        // which turns the generic payload into the requested bean.
                        return JSON.parseObject(JSON.toJSONString(baseMtopResult.getData()), clazz);
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                if (throwable instanceof TokenExpiredException) {
                                    LogUtil.logD(TAG, "请求token刷新");
                                    return AccountProxy.getInstance().refreshToken(activity);
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .as(RxLife.<T>as(activity))
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        if (!isbackground)
                            activity.hideLoading();
                        // The loading view is hidden here and again in the completion action,
                        // because getObservable calls onComplete right after onNext.
                        callback.onSuccess(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives the error left after any token refresh, including
                        // NullDataException and MtopResultException from getObservable.
                        handleResponse(activity, throwable, request, clazz, callback, isbackground);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isbackground)
                            activity.hideLoading();
                        callback.onComplete();
                    }
                });
    }

    /**
     * 请求结果是列表的网络请求
     *
     * @param activity
     * @param request
     * @param clazz
     * @param callback
     * @param <T>
     */
    public static <T> void syncRequstArray(final BaseActivity activity, final BaseMtopRequset request, final Class<T> clazz, final MtopObservableCallback<ArrayList<T>> callback, final boolean isbackground) {
        // Same pipeline as syncRequst, except that the data is parsed into a list of clazz.
        Observable.create(getObservable(request))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!isbackground)
                            activity.showLoading();
                    }
                })
                .map(new Function<BaseMtopResult, ArrayList<T>>() {
                    @Override
                    public ArrayList<T> apply(BaseMtopResult baseMtopResult) throws Exception {
                        // parseArray is declared to return a List, so the result is cast to the
                        // ArrayList type the callback expects; a data array of two objects yields
                        // a list of two clazz instances.
                        return (ArrayList<T>) JSONArray.parseArray(JSON.toJSONString(baseMtopResult.getData()), clazz);
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                if (throwable instanceof TokenExpiredException) {
                                    LogUtil.logD(TAG, "请求token刷新");
                                    return AccountProxy.getInstance().refreshToken(activity);
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .as(RxLife.<ArrayList<T>>as(activity))
                .subscribe(new Consumer<ArrayList<T>>() {
                    @Override
                    public void accept(ArrayList<T> t) throws Exception {
                        if (!isbackground)
                            activity.hideLoading();
                        callback.onSuccess(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleResponse(activity, throwable, request, clazz, callback, isbackground);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isbackground)
                            activity.hideLoading();
                        callback.onComplete();
                    }
                });
    }


    /**
     * 请求数据数据观察者
     *
     * @param request
     * @return
     */
    private static ObservableOnSubscribe<BaseMtopResult> getObservable(final BaseMtopRequset request) {
        // The body runs on each subscription, so a retry calls request again; an exception thrown
        // by request reaches the chain as onError through Observable.create.
        return emitter -> {
            MtopResponse response = request(request);
            if (response.isApiSuccess()) {
                // Only the data JSON object of a successful response is parsed; a result whose
                // data is null is sent as NullDataException instead of an item.
                BaseMtopResult result = JSON.parseObject(response.getDataJsonObject().toString(), BaseMtopResult.class);
                if (result.getData() == null) {
                    LogUtil.logD(TAG, "返回数据为空");
                    emitter.onError(new NullDataException());
                    // This onComplete follows onError, so the emitter, already terminated, ignores
                    // it.
                    emitter.onComplete();
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            } else {
                // Return codes pick the error type: "240117" becomes TokenExpiredException, which
                // retryWhen answers with a token refresh; "240116" and "240115" become
                // TokenDisableException, which handleResponse treats as a logout; any other code
                // becomes MtopResultException carrying the code and message.
                if (response.getRetCode().equals("240117")) {
                    LogUtil.logD(TAG, "token刷新");
                    emitter.onError(new TokenExpiredException());
                } else if (response.getRetCode().equals("240116") || response.getRetCode().equals("240115")) {
                    LogUtil.logD(TAG, "token失效");
                    emitter.onError(new TokenDisableException());
                } else {
                    emitter.onError(new MtopResultException(response.getRetCode(), response.getRetMsg()));
                }
            }
        };
    }


    /**
     * 获取网络请求Observer
     *
     * @param activity
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Observable<T> getRequsetObervable(final BaseActivity activity, final BaseMtopRequset request, final Class<T> clazz) {
        // The request starts when the returned Observable is subscribed, on a new thread, with the
        // loading view shown; the MtopObservableCallback is built on this Observable's emitter,
        // and syncRequst then runs on its own threads.
        return Observable.<T>create(emitter -> MtopUtil.syncRequst(activity, request, clazz, new MtopObservableCallback<T>(emitter), false))
                .subscribeOn(Schedulers.newThread());
    }


    /**
     * 获取网络请求Observer（请求结果为列表）
     *
     * @param activity
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Observable<ArrayList<T>> getRequsetArrayObervable(final BaseActivity activity, final BaseMtopRequset request, final Class<T> clazz) {
        // List variant of getRequsetObervable, going through syncRequstArray with the loading view
        // shown.
        return Observable.<ArrayList<T>>create(emitter -> MtopUtil.syncRequstArray(activity, request, clazz, new MtopObservableCallback<>(emitter), false))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * 后台网络请求
     * @param activity
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Observable<T> getRequsetObervableBackground(final BaseActivity activity, final BaseMtopRequset request, final Class<T> clazz) {
        // Passes isbackground true, so no loading view is shown or hidden, and subscribes on the
        // io scheduler instead of a new thread.
        return Observable.<T>create(emitter -> MtopUtil.syncRequst(activity, request, clazz, new MtopObservableCallback<T>(emitter), true))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 后台网络请求
     * @param activity
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> Observable<ArrayList<T>> getRequsetArrayObervableBackground(final BaseActivity activity, final BaseMtopRequset request, final Class<T> clazz) {
        // List variant of the background request: syncRequstArray with isbackground true on the io
        // scheduler.
        return Observable.<ArrayList<T>>create(emitter -> MtopUtil.syncRequstArray(activity, request, clazz, new MtopObservableCallback<>(emitter), true))
                .subscribeOn(Schedulers.io());
    }


    /**
     * 错误处理
     *
     * @param activity
     * @param throwable
     * @param request
     * @param clazz
     * @param callback
     * @param isBackground
     * @param <T>
     */
    private static <T> void handleResponse(final BaseActivity activity, final Throwable throwable, final BaseMtopRequset request, final Class<T> clazz, final MtopCallback callback, final boolean isBackground) {
        // NoTokenError or TokenDisableException logs the user out: StorageUtil is cleared, the
        // login route opens in a new task that clears the old one, and the current activity
        // finishes; the callback hears nothing in this case.
        if (throwable instanceof NoTokenError || throwable instanceof TokenDisableException) {
            if (!isBackground)
                activity.hideLoading();
            StorageUtil.clear();
            ARouter.getInstance().build("/account/login").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            activity.finish();
            //跳转到登录页
        } else {
            // Any other error goes to the callback first, then the loading view is hidden and the
            // message, if not empty, is shown as a toast.
            callback.onError(throwable);
            if (!isBackground)
                activity.hideLoading();
            if (!TextUtils.isEmpty(throwable.getMessage()))
                activity.showToast(throwable.getMessage());
        }
    }
}
