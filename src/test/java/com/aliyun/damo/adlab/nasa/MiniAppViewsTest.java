package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.MPBaseEmbedView;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.base.base.CustomerScanView;
import com.aliyun.damo.adlab.nasa.base.base.H5ViewProviderImpl2;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.customView.scan.QRCodeView;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.mpaas.nebula.adapter.api.MPEmbedViewHelper;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import standin.server.StandInServer;

/** Issue 5: the views the app gives mini-app pages — title bars and the scanner embed view. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppViewsTest {
    private StandInServer server;
    private Application app;
    private HomeActivity home;
    private final MPNebula.Page page = new MPNebula.Page("1.2.3");

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        StorageUtil.clear();
        AccountProxy.isRefreshing.set(false);
        HomeActivity.list = null;
        MyApplication.isHardCodeReflash = false;
        StandInServer.Tokens tokens = server.issueTokens("zhangsan");
        StorageUtil.encryptPut("access_token", tokens.accessToken);
        StorageUtil.encryptPut("refresh_token", tokens.refreshToken);
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        PushManager.getInstance(app).registerAgoo();
        Robolectric.buildActivity(LoginAndSplashActivity.class).setup();
        home = Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 4 && !(HomeActivity.list != null && MyApplication.isHardCodeReflash); i++) {
            SignInTest.waitFor(() -> HomeActivity.list != null && MyApplication.isHardCodeReflash);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void miniAppsStartedByTheAppGetTheEmptyTitleBar() {
        MPNebula.setCustomViewProvider(null);
        MPNebula.callAction("tinyStartTiny", JSON.parseObject("{appcode:'2021000000000101',startparam:{},configparam:{}}"), page);
        assertEquals("2021000000000101", MPNebula.getLastStartedAppId());
        H5ViewProvider provider = MPNebula.getCustomViewProvider();
        assertTrue(provider instanceof H5ViewProviderImpl2);
        assertNull(provider.createNavMenu());
        assertNull(provider.createPullHeaderView(home, null));
        assertNull(provider.createWebContentView(home));
        H5TitleView title = provider.createTitleView(home);
        title.setTitle("页面");
        title.setBackgroundColor(Color.RED);
        assertNull(title.getTitle());
        assertNull(title.getMainTitleView());
        assertNull(title.getOptionMenuContainer(0));
        assertEquals(Color.WHITE, title.getBackgroundColor());
        View content = title.getContentView();
        assertEquals(View.class, content.getClass());
        assertTrue(content == title.getContentView());
    }

    private static Camera camera(QRCodeView scanner) throws Exception {
        java.lang.reflect.Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    private static String tips(QRCodeView scanner) throws Exception {
        java.lang.reflect.Field box = QRCodeView.class.getDeclaredField("mScanBoxView");
        box.setAccessible(true);
        Object view = box.get(scanner);
        java.lang.reflect.Field text = view.getClass().getDeclaredField("tipsText");
        text.setAccessible(true);
        return (String) text.get(view);
    }

    private JSONObject event(String name) throws InterruptedException {
        SignInTest.waitFor(() -> page.messages.stream().anyMatch(m -> name.equals(m.getString("event"))));
        return page.messages.stream().filter(m -> name.equals(m.getString("event"))).findFirst()
                .map(m -> m.getJSONObject("data")).orElse(null);
    }

    @Test
    public void scannerEmbedViewOpensScansAndReportsToThePage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        MPBaseEmbedView embed = MPEmbedViewHelper.createEmbedView("custom_map", home, page);
        assertTrue(embed instanceof CustomerScanView);
        QRCodeView scanner = (QRCodeView) embed.getView(300, 400, "scan1", "custom_map", new HashMap<>());
        assertTrue(scanner == embed.getView(10, 10, "scan1", "custom_map", new HashMap<>()));
        embed.onReceivedRender(JSON.parseObject("{rectWidth:200,rectHeight:200,tipsText:'对准条码'}"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(event("onPermissionResult").getBoolean("result"));
        assertEquals("对准条码", tips(scanner));
        assertNotNull(camera(scanner));
        Camera.Parameters parameters = camera(scanner).getParameters();
        ((ShadowCamera.ShadowParameters) org.robolectric.shadow.api.Shadow.extract(parameters))
                .setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera(scanner).setParameters(parameters);
        embed.onReceivedMessage("startScan", new JSONObject(), null);
        embed.onReceivedMessage("openFlashLight", new JSONObject(), null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(scanner).getParameters().getFlashMode());
        embed.onReceivedMessage("closeFlashLight", new JSONObject(), null);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(scanner).getParameters().getFlashMode());
        embed.onReceivedMessage("changeTips", JSON.parseObject("{text:'再试一次'}"), null);
        assertEquals("再试一次", tips(scanner));
        embed.onReceivedMessage("stopPreview", new JSONObject(), null);
        assertNotNull(camera(scanner));
        embed.onReceivedMessage("stopScan", new JSONObject(), null);
        assertNull(camera(scanner));
        // a decoded code goes to the page
        ((QRCodeView.Delegate) embed).onScanQRCodeSuccess("PKG-0001");
        assertEquals("PKG-0001", event("onScanResult").getString("data"));
    }

    @Test
    public void scannerRenderKeepsTheCameraClosedOnlyForAnExplicitFalse() throws Exception {
        MPBaseEmbedView embed = MPEmbedViewHelper.createEmbedView("custom_map", home, page);
        QRCodeView scanner = (QRCodeView) embed.getView(300, 400, "scan1", "custom_map", new HashMap<>());
        embed.onReceivedRender(JSON.parseObject("{autoStart:false}"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(event("onPermissionResult").getBoolean("result"));
        assertNull(camera(scanner));
        page.messages.clear();
        embed.onReceivedRender(JSON.parseObject("{\"autoStart\":null}"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(event("onPermissionResult").getBoolean("result"));
    }
}
