/*
 * Serves as the home screen. On creation it registers every TinyPluginEnum name with the
 * mini-program plugin and sets up logging, audio, the printer and, on cabinet devices, the ACU
 * hardware. Touch-down and back-key events go first to the view, which can consume them before
 * default handling. Scanner results arrive through ScannerListener once startScan has registered
 * this activity, and onDestroy unregisters it. The check-code flag in MyApplication is shared
 * state that decides whether the next scan launches a mini-app.
 */
package com.aliyun.damo.adlab.nasa.b.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.aliyun.damo.adlab.nasa.b.PrintHelper;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.b.model.HomeModel;
import com.aliyun.damo.adlab.nasa.b.presenter.HomePresenter;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyCommonPlugin;
import com.aliyun.damo.adlab.nasa.b.view.HomeView;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.constant.KeyConstant;
import com.aliyun.damo.adlab.nasa.base.hardware.AudioEngine;
import com.aliyun.damo.adlab.nasa.base.hardware.HardwareHelper;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.milavan.cabinet.hardware.common.response.scanner.ScannerListener;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPTinyHelper;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity<HomePresenter, HomeModel, HomeView> implements ScannerListener {
    /**
     * Shared across all instances and must be filled and non-empty before getApptoke is called,
     * because that method reads element 0 directly.
     */
    public static ArrayList<WidgeAppDataListBean> list ;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    private boolean isCheckPermission = false;

    /**
     * The key argument is ignored; the result is always the app code of the first list entry.
     */
    public static String getApptoke(String key){
        return list.get(0).getAppCode();
    }

    /**
     * Does nothing here; it is protected and runs before super.onCreate, so subclasses can check
     * permissions before the base setup.
     */
    protected void checkPermission() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkPermission();
        // Null is passed instead of savedInstanceState, so the base class never restores saved
        // state.
        super.onCreate(null);

        ArrayList<String> plugins = new ArrayList<>();
        for (KeyConstant.TinyPluginEnum plugin: KeyConstant.TinyPluginEnum.values()
             ) {
            plugins.add(plugin.name);
        }

        // Copies the names into an array in enum declaration order for the registerH5Plugin call
        // below.
        String[] pluginArray = new String[plugins.size()];

        for (int i = 0; i < plugins.size(); i++) {
            pluginArray[i] = plugins.get(i);
        }
        //注册小程序定制插件
        MPNebula.registerH5Plugin(TinyCommonPlugin.class.getName(), "","page", pluginArray);

        MPLogger.setUserId("default");
        AudioEngine.getInstance().setContext(this);

        LogUtil.logI("HomeActivity", "isConfig = false isCabinet = "+ MyApplication.isCabient);
        if (MyApplication.isCabient) {
            // 处理 socket
            LogUtil.logE("HomeActivity", "socket初始化");
            // The socket-side init runs before initHardware, and both run only on cabinet devices.
            ACUManager.getInstance().init();
            if (MyApplication.isCabient) {
                ACUManager.getInstance().initHardware(getApplicationContext());
            }
        }
        //init打印机
        PrintHelper.getInstance().init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; when the view reports the touch falls where the bus area
        // should hide, returning true stops the event reaching child views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mView.shouldHideBusArea(event)) {
                return true;
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.logD("权限回调","");
        // Set on any permission callback, whatever the grant results, and the presenter is then
        // told to resume.
        this.isCheckPermission = true;
        this.mPresenter.onActivityResume();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean isCheckPermission() {
        return this.isCheckPermission;
    }

    /**
     * The order is to add the listener, enable QR decoding, then start continuous scanning, so the
     * first result already has a receiver.
     */
    public void startScan(){
        HardwareHelper.addScannerListener(this);
        HardwareHelper.toggleQRCode(true);
        HardwareHelper.startContinuousScan();
    }

    private void launchScannedApp(String scanResult) {
        Bundle extra = new Bundle();
        extra.putString("landscape", "auto"); //是否横屏
        // The access token is read decrypted from storage at launch time, so each launch uses the
        // current stored value.
        extra.putString("query", "access_token=" + StorageUtil.decryptGet("access_token") + "&app_token=");          //透传参数
        MPTinyHelper.getInstance().launchIdeQRCode(Uri.parse(scanResult), extra);
    }

    @Override
    public void onScanResult(String s) {
        // Example: scanning the check code, then X, then Y launches only X; the scan of X clears
        // the flag, so Y is ignored until the check code is scanned again.
        if (TextUtils.equals(s, "adlabScanner123456")) {
            MyApplication.isScannerCheckPass = true;
        } else {
            // Only the scan right after the scanner check code is launched as a debug mini-app.
            if (MyApplication.isScannerCheckPass) {
                launchScannedApp(s);
            }
            MyApplication.isScannerCheckPass = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling and scanning are stopped after the base teardown; the listener is removed before
        // scanning stops.
        mPresenter.stopQuery();
        HardwareHelper.removeScannerListener(this);
        HardwareHelper.stopContinuousScan();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When keyBack returns true the press is consumed and the activity is not closed by
            // default handling.
            if (mView.keyBack()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
