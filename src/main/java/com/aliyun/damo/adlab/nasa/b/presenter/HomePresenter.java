/*
 * Drives the home screen. The first initData call asks for storage and location permissions, then
 * either checks for an app update or loads base data. Loading base data fetches the user, then
 * merges the tenant, mini-app group and widget group requests and hands each result to the view by
 * its type. Two flags order these steps: isCheck records that the permission step has run, and
 * isCheckVersion records that a newer version was found. Each resume also refreshes gray config
 * when needed and restarts a repeating device check that can log the user out, with Rx results
 * bound to the activity lifecycle through RxLife.
 */
package com.aliyun.damo.adlab.nasa.b.presenter;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.aliyun.damo.adlab.nasa.b.BuildConfig;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.bean.TinyAppGroupList;
import com.aliyun.damo.adlab.nasa.b.bean.UpdateInfo;
import com.aliyun.damo.adlab.nasa.b.bean.Tenant;
import com.aliyun.damo.adlab.nasa.b.bean.UserInfo;
import com.aliyun.damo.adlab.nasa.b.bean.WidgetGroupList;
import com.aliyun.damo.adlab.nasa.b.contract.HomeContract;
import com.aliyun.damo.adlab.nasa.base.base.GrayCenter;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCode;
import com.aliyun.damo.adlab.nasa.base.throwable.NullDataException;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.ScreenUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.thread.TaskScheduler;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;
import com.aliyun.damo.adlab.nasa.common.base.DefaultParamsUtil;
import com.aliyun.damo.adlab.nasa.common.customView.progress.HProgressDialogUtils;
import com.aliyun.damo.adlab.nasa.common.database.HardCodeRepository;
import com.mpaas.mas.adapter.api.MPLogger;
import com.permissionx.guolindev.PermissionX;
import com.rxjava.rxlife.RxLife;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主界面presenter
 */
public class HomePresenter extends HomeContract.HomePresenter {

    /**
     * Set to true only when checkUpdate finds a server version code above
     * BuildConfig.VERSION_CODE; the permission callback then calls initBaseData directly instead
     * of checking for updates again.
     */
    private boolean isCheckVersion = false;
    /**
     * Set once by initData just before the permission request. Later initData calls then only call
     * the view's onResume, and onActivityResume only re-requests gray config after this first
     * init.
     */
    private AtomicBoolean isCheck = new AtomicBoolean(false);

    /**
     * Handle to the repeating device check scheduled by startQuerySingleDevice; stopQuery cancels
     * it.
     */
    private ScheduledFuture<?> mFuture;
    /**
     * Wall-clock millis of the last device check response, whether success or error; -1 means no
     * response has arrived yet.
     */
    private long lastCheckTime = -1;

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        LogUtil.logD(TAG,"onActivityResume");
        // Hardware info is refreshed on every resume, but only when MyApplication.isCabient is
        // set.
        if(MyApplication.isCabient) {
            // 自动重新获取硬件信息
            ACUManager.getInstance().reFreshHardwareInfo();
        }
        // Gray config is refetched only after the first initData has run, and only when GrayCenter
        // reports its current config invalid.
        if(isCheck.get()) {
            if(GrayCenter.getInstance().isInvalid()) {
                requestGrayConfig();
            }
        }
        // Runs on every resume, so the repeating device check is rescheduled each time the screen
        // comes back.
        startQuerySingleDevice();
    }

    @Override
    public void onDettach() {
        super.onDettach();
    }

    @Override
    public void stopQuery() {
        // cancel(true) may interrupt a check that is running. mFuture keeps its value, so the next
        // startQuerySingleDevice call still finds it and cancels it before scheduling again.
        if(this.mFuture != null) {
            this.mFuture.cancel(true);
        }
    }

    /**
     * Does nothing while no area_id is stored. On success it stamps the update time before
     * applying the config. A NullDataException stamps the time and applies an empty config, so the
     * fetch still counts as done. Any other error leaves the config unchanged, so a later resume
     * can retry.
     */
    private void requestGrayConfig() {
        String areaId = StorageUtil.decryptGet("area_id");
        if(!TextUtils.isEmpty(areaId)) {
            mModel
                    .getGrayConfig(mActivity)
                    .as(RxLife.as(mActivity))
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String config) throws Exception {
                            LogUtil.logD("灰度配置",config);
                            GrayCenter.getInstance().getConfig().setUpdateTime(System.currentTimeMillis());
                            GrayCenter.getInstance().updataConfig(config);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            LogUtil.logD("灰度配置",e.toString());
                            if(e instanceof NullDataException) {
                                GrayCenter.getInstance().getConfig().setUpdateTime(System.currentTimeMillis());
                                GrayCenter.getInstance().updataConfig("");
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });
        }
    }

    /**
     * Every Void emission shows the parallel loading indicator. Completion, or a
     * NullDataException, clears both stored area keys and calls initBaseData, which then fills the
     * area from the first business of the new user info. Other errors are ignored and the old area
     * stays.
     */
    @Override
    public void switchTenant(String tenantId) {
        mModel
                .switchTenant(mActivity,tenantId)
                .as(RxLife.as(mActivity))
                .subscribe(new Consumer<Void>() {
                    @Override
                    public void accept(Void aVoid) throws Exception {
                        mActivity.showParallelLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if(e instanceof NullDataException) {
                            StorageUtil.encryptPut("operation_area_id","");
                            StorageUtil.encryptPut("area_id","");
                            initBaseData();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        StorageUtil.encryptPut("operation_area_id","");
                        StorageUtil.encryptPut("area_id","");
                        initBaseData();
                    }
                });
    }

    /**
     * Hard-code pages are fetched only while MyApplication.isHardCodeReflash is false; getHardCode
     * sets it once the last page arrives. The permission callback ignores allGranted, so the flow
     * goes on even if some permissions are denied.
     */
    @Override
    public void initData() {
        boolean lastHardCodeEnd = MyApplication.isHardCodeReflash;
        if(!lastHardCodeEnd) {
            getHardCode();
        }
        getView().initListener();
        getView().initVersion();
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The check-then-set means the permission request and the update check that follows run
        // only once for each presenter instance.
        if(!isCheck.get()) {
            isCheck.set(true);
            PermissionX.init(mActivity).permissions(permissionList).request(
                    (allGranted,grantedList,deniedList) -> {
                        LogUtil.logD(TAG,"检查结果");
                        if(isCheckVersion) {
                            initBaseData();
                        } else {
                            checkUpdate();
                        }
                    });
        } else {
            getView().onResume();
        }
    }

    /**
     * Tells the view to reload, then fetches the user info. A failure only hides the loading
     * indicator, so the tenant, app and widget lists are not requested in that case.
     */
    @Override
    public void initBaseData() {
        getView().reLoadData();
        mModel
                .getUserInfo(mActivity)
                .as(RxLife.as(mActivity))
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        /**
                         * 补全基础信息
                         */
                        String areaId = StorageUtil.decryptGet("area_id");
                        String areaJson = StorageUtil.decryptGet("operation_area_id");
                        // The stored area is filled only when one of the two keys is empty and the
                        // first business has at least one area. Example: if area_id is empty, the
                        // first area of the first business supplies area_id and area_name, and
                        // that whole business is stored as JSON under operation_area_id.
                        if((TextUtils.isEmpty(areaId) || TextUtils.isEmpty(areaJson)) &&
                                userInfo.getBusinessVOList().size() > 0 &&
                                userInfo.getBusinessVOList().get(0).getAreaList().size() > 0) {
                            areaId = userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaId();
                            StorageUtil.encryptPut("operation_area_id", JSON.toJSONString(userInfo.getBusinessVOList().get(0)));
                            StorageUtil.encryptPut("area_id",areaId);
                            StorageUtil.encryptPut("area_name",userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaName());
                        }
                        // Runs whether or not the area was filled, so a user with no business or
                        // area still loads the lists.
                        initBaseDataByUserInfo(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtil.logD(TAG, "initBaseData " + e.getMessage());
                        mActivity.hideParallelLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * mergeDelayError subscribes to all four sources together and lets the others keep delivering
     * when one fails. Any error is reported once, after every source has finished. The user info
     * already fetched is fed in through Observable.just, so it is not requested again.
     */
    public void initBaseDataByUserInfo(UserInfo userInfo) {
        Observable.mergeDelayError(
                this.mModel.getTenant(this.mActivity),
                this.mModel.getTinyApp(this.mActivity),
                this.mModel.getWidget(this.mActivity),
                Observable.just(userInfo))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator appears when the merged stream is subscribed. The
                        // error and completion handlers below hide it.
                        mActivity.showParallelLoading();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mActivity.hideParallelLoading();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .as(RxLife.as(mActivity))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The merged stream carries plain Objects, so each result is sent to its
                        // view method by its runtime type. Any bare ArrayList is treated as the
                        // tenant list.
                        if(o instanceof UserInfo) {
                            PushManager.getInstance(mActivity).setUserId(((UserInfo) o).getUserId());
                            LogUtil.logD(TAG, "初始化用户信息");
                            getView().initUserInfo((UserInfo) o);
                        } else if(o instanceof ArrayList) {
                            LogUtil.logD(TAG, "初始化租户信息");
                            getView().initTenantList((ArrayList<Tenant>) o);
                        } else if(o instanceof TinyAppGroupList) {
                            // In portrait, mini-apps and widgets go into one combined list through
                            // initPortraitList, with the other argument null. Landscape fills a
                            // separate view for each.
                            if(ScreenUtil.isScreenPortrait(mActivity)) {
                                getView().initPortraitList(null,(TinyAppGroupList) o);
                            } else {
                                getView().initTinyAppList((TinyAppGroupList) o);
                            }
                        } else if(o instanceof WidgetGroupList) {
                            // The widget data is also kept in the static HomeActivity.list field,
                            // where other code can read it without this presenter.
                            com.aliyun.damo.adlab.nasa.b.activity.HomeActivity.list = ((WidgetGroupList) o).getWidgeAppDataList();
                            if(ScreenUtil.isScreenPortrait(mActivity)) {
                                getView().initPortraitList((WidgetGroupList) o,null);
                            } else {
                                getView().initWidgetGroupList((WidgetGroupList) o);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Logs each stack frame one line at a time. It still renders the portrait list
                    // with whatever arrived and sets the mPaaS user id, but unlike completion it
                    // does not refetch gray config.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        StackTraceElement[] stackTraceElementList = e.getStackTrace();
                        for(StackTraceElement stackTraceElement : stackTraceElementList) {
                            LogUtil.logD(TAG,"initBaseDataByUserInfo " + stackTraceElement);
                        }
                        if(ScreenUtil.isScreenPortrait(mActivity)) {
                            // 渲染列表
                            getView().renderPortraitList();
                        }
                        mActivity.hideParallelLoading();
                        // 设置用户ID(mpaas)
                        MPLogger.setUserId(DefaultParamsUtil.generateMpaasUserId());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The portrait list is rendered only after all four sources finish,
                        // because initPortraitList calls arrive one by one.
                        if(ScreenUtil.isScreenPortrait(mActivity)) {
                            // 渲染列表
                            getView().renderPortraitList();
                        }
                        mActivity.hideParallelLoading();
                        // 设置用户ID(mpaas)
                        MPLogger.setUserId(DefaultParamsUtil.generateMpaasUserId());
                        // 重新拉取灰度配置
                        requestGrayConfig();
                        LogUtil.logD("并发","111");
                    }
                });
    }

    /**
     * Pages through the hard-code list until a short page arrives. isLast is shared between the
     * subscriber, which sets it, and the repeat logic, which reads it.
     */
    private void getHardCode() {
        AtomicBoolean isLast = new AtomicBoolean(false);
        Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<ArrayList<HardCode>>>() {
                    // The page counter lives in this Function instance, so it survives each
                    // resubscription. Page numbers go out as strings starting at "1", and each
                    // request increments the counter.
                    int page = 1;

                    @Override
                    public ObservableSource<ArrayList<HardCode>> apply(Integer integer) throws Exception {
                        return mModel.getHardCodeList(mActivity,(page++)+"");
                    }
                })
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if(isLast.get()) {
                                    return Observable.error(new Error());
                                } else {
                                    return Observable.just(1);
                                }
                            }
                        });
                    }
                })
                .as(RxLife.as(mActivity))
                .subscribe(new Consumer<ArrayList<HardCode>>() {
                    @Override
                    public void accept(ArrayList<HardCode> hardCodeList) throws Exception {
                        // Each page is stored before its size is checked, so the last, shorter
                        // page is kept as well.
                        HardCodeRepository.store(hardCodeList);
                        // A page with fewer than 200 entries is treated as the last one. Example:
                        // pages of 200, 200 and 57 entries store all three and stop after page 3.
                        // If the final page holds exactly 200, page 4 is requested, and the loop
                        // stops once that page comes back shorter.
                        if(hardCodeList.size() < 200) {
                            isLast.set(true);
                            MyApplication.isHardCodeReflash = true;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * 检查更新
     */
    @Override
    public void checkUpdate() {
        // Whatever the outcome, the flow ends either in the update dialog or in initBaseData.
        LogUtil.logD(TAG,"检查更新");
        mModel
                .checkUpdate(mActivity)
                .as(RxLife.as(mActivity))
                .subscribe(
                        new Consumer<UpdateInfo>() {
                            @Override
                            public void accept(UpdateInfo updateInfo) throws Exception {
                                // Example: a server code of "105" against build 104 shows the
                                // dialog and skips initBaseData; "104" goes straight to
                                // initBaseData. A non-numeric code makes parseInt throw inside
                                // onNext, and RxJava passes that to the error consumer, which also
                                // calls initBaseData.
                                if(Integer.parseInt(updateInfo.getVersionCode()) > BuildConfig.VERSION_CODE) {
                                    isCheckVersion = true;
                                    LogUtil.logD(TAG,"检查更新结果");
                                    getView().showUpdateDialog(updateInfo.getTitle()
                                            ,updateInfo.getContent()
                                            ,updateInfo.getDownloadUrl()
                                            ,updateInfo.isMustUpdata());
                                } else {
                                    initBaseData();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                initBaseData();
                            }
                        }
                );
    }

    /**
     * 更新app
     * @param downloadurl 地址
     */
    @Override
    public void updateApp(String downloadurl) {
        // Downloads the APK into the public Downloads directory while showing a progress dialog.
        // On success it starts the install, and on failure it shows a toast and closes the
        // activity.
        XUpdate.newBuild(mActivity)
                .apkCacheDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()) //设置下载缓存的根目录
                .build()
                .download(downloadurl, new OnFileDownloadListener() { //不使用内置下载器，可以自己实现下载界面
                    @Override
                    public void onStart() {
                        HProgressDialogUtils.showHorizontalProgressDialog(mActivity, "下载进度", false);
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        // progress runs from 0 to 1 and is scaled to a percentage. Example: 0.427
                        // is rounded to 43.
                        HProgressDialogUtils.setProgress(Math.round(progress * 100));
                    }

                    @Override
                    public boolean onCompleted(File file) {
                        HProgressDialogUtils.cancel();
                        // The install path is rebuilt from the Downloads directory and the file
                        // name taken from the URL, not from the File passed in. Returning true
                        // tells XUpdate the completion has been handled here.
                        _XUpdate.startInstallApk(mActivity,new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +  "/" +  UpdateUtils.getApkNameByDownloadUrl(downloadurl)));
                        return true;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HProgressDialogUtils.cancel();
                        // Both the toast and the delayed finish are posted to the UI thread. The
                        // finish waits 1000 ms, so the message shows before the activity closes.
                        ThreadUtil.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity,"版本更新失败,请重试",Toast.LENGTH_LONG).show();
                            }
                        });
                        ThreadUtil.postToUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.finish();
                            }
                        },1000);
                    }
                });
    }

    /**
     * Synchronized so calls from separate resumes cannot schedule two checks at once. Any existing
     * future is cancelled and cleared before a new one is set. The first check runs after 5
     * seconds, then every 60 seconds.
     */
    private synchronized void startQuerySingleDevice(){
        if(mFuture != null || ((System.currentTimeMillis() - this.lastCheckTime) > 10*60*1000 && this.lastCheckTime != -1)) {
            mFuture.cancel(true);
            mFuture = null;
        }
        mFuture = TaskScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mModel
                        .checkDevice(HomePresenter.this.mActivity)
                        .as(RxLife.as(HomePresenter.this.mActivity))
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isValid) throws Exception {
                                // The time is stamped on each response, valid or not. The error
                                // consumer does the same, so a failed request still counts as a
                                // check.
                                lastCheckTime = System.currentTimeMillis();
                                if(isValid) {
                                } else {
                                    // An invalid device opens the /app/single route, clears all
                                    // stored data, unbinds the push user id and finishes this
                                    // activity. A valid result does nothing.
                                    ARouter.getInstance()
                                            .build("/app/single")
                                            .navigation();
                                    StorageUtil.clear();
                                    PushManager.getInstance(HomePresenter.this.mActivity).unbindUserId();
                                    mActivity.finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                lastCheckTime = System.currentTimeMillis();
                            }
                        });
            }
        },5L,60L,TimeUnit.SECONDS);
    }
}
