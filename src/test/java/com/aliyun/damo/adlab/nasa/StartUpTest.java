/*
 * Robolectric tests of application start-up: MyApplication's config file, push environment,
 * database and login page. LazyApplication ON delays creating the application until the first
 * getApplication call. This lets storeConfig and ShadowBuild set up the device first, so start-up
 * reads a stored config or a cabinet product name. The tests check what start-up leaves in
 * MyApplication's static fields, in ACCSClient and in HardCodeRepository.
 * dailyEnvLoadsTheDailyLoginHostAndHome reuses SignInTest's helpers to sign in and load home.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.account.R;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCode;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.database.HardCodeRepository;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.client.GlobalClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StandInServer;

/**
 * Issue 2: the app starts (MyApplication) and opens its login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartUpTest {

    /** Stores a config file on the device before the application is created, as a previous run would. */
    static void storeConfig(String json) throws Exception {
        // Writes into the temp data directory that the lazily created application uses as its
        // files directory. storedConfigAndCabinetProductAreRead shows that start-up then reads
        // this file.
        File files = new File(RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.aliyun.damo.adlab.nasa.b-dataDir").toFile(), "files");
        files.mkdirs();
        Files.write(new File(files, "config").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static String loginUrl() {
        // Building the login screen loads its authorize URL into the WebView, and this returns
        // that last loaded URL.
        LoginAndSplashActivity activity = Robolectric.buildActivity(LoginAndSplashActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void firstStartWritesDefaultConfigAndSetsUpTheApp() throws Exception {
        // This first call creates MyApplication, since the application is created lazily.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // No config was stored beforehand, so this file is the one start-up wrote with its
        // defaults.
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(
                new File(app.getFilesDir(), "config").toPath()), StandardCharsets.UTF_8));
        assertEquals("online", config.getString("env"));
        assertEquals("buc", config.getString("buc"));
        assertFalse(MyApplication.isCabient);
        assertNotNull(MyApplication.mtopInstance);
        assertFalse(MyApplication.utdid.isEmpty());
        // push set-up for env code 0
        assertEquals(0, ACCSClient.getEnvironment());
        assertEquals("openacs.m.taobao.com", ACCSClient.getConfig("default").getInappHost());
        // the database is open: the error-code dictionary stores and finds by full code
        HardCodeRepository.store(new ArrayList<>(Arrays.asList(new HardCode("E1", "c", "m1"), new HardCode("E2", "c", "m2"))));
        // Storing E1 again with a new message replaces the row instead of adding one: the lookup
        // by E1 finds one row, holding m1b.
        HardCodeRepository.store(new ArrayList<>(Arrays.asList(new HardCode("E1", "c", "m1b"))));
        assertEquals(1, HardCodeRepository.getHardCodesByCode(new Object[]{"E1"}).size());
        assertEquals("m1b", HardCodeRepository.getHardCodeByCode("E1").getMessage());
    }

    @Test
    public void processMissingFromTheRunningListStillStarts() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // the system lists no running process: the app's only process still gets the main set-up
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // Both fields are cleared first, so the asserts prove that this onCreate call set them
        // again.
        MyApplication.utdid = "";
        GlobalClientInfo.mContext = null;
        app.onCreate();
        assertFalse(MyApplication.utdid.isEmpty());
        assertSame(app, GlobalClientInfo.mContext);
    }

    @Test
    public void storedConfigAndCabinetProductAreRead() throws Exception {
        storeConfig("{\"env\":\"daily\",\"buc\":\"alibaba\"}");
        // The product is set before the first getApplication, so start-up sees it and marks the
        // device as a cabinet.
        ShadowBuild.setProduct("rk3288");
        RuntimeEnvironment.getApplication();
        assertEquals("daily", MyApplication.envConfig.getEnv());
        assertEquals("alibaba", MyApplication.envConfig.getBuc());
        assertTrue(MyApplication.isCabient);
        // push set-up for env code 2
        assertEquals(2, ACCSClient.getEnvironment());
        assertEquals("msgacs.waptest.taobao.com", ACCSClient.getConfig("default").getInappHost());
        assertEquals(0, ACCSClient.getConfig("default").getInappPubKey());
    }

    @Test
    public void loginScreenLoadsTheAuthorizePage() {
        // Starts from the fresh-process status; loading the login screen must move it to 1.
        MyApplication.appStatus = MyApplication.STATUS_RECYCLE;
        String url = loginUrl();
        assertTrue(url, url.startsWith("https://login.example/oauth2/auth.htm?response_type=code&client_id="));
        assertTrue(url, url.endsWith("&_namespace=buc"));
        assertEquals(1, MyApplication.appStatus);
    }

    @Test
    public void dailyEnvLoadsTheDailyLoginHostAndHome() throws Exception {
        // Stored before the application is created, so both the login page and home use the daily
        // environment.
        storeConfig("{\"env\":\"daily\",\"buc\":\"buc\"}");
        String url = loginUrl();
        assertTrue(url, url.startsWith("https://login-daily.example/oauth2/auth.htm"));
        // signed in, home gets its data from the daily gateway as it does online
        StandInServer server = StandInServer.start();
        // Stays null if setup fails, so the cleanup below only tears down a screen that was
        // actually built.
        ActivityController<HomeActivity> home = null;
        try {
            SignInTest.storedTokens(server);
            SignInTest.grantAll(RuntimeEnvironment.getApplication());
            home = SignInTest.openFromLogin(RuntimeEnvironment.getApplication());
            RecyclerView list = home.get().findViewById(com.aliyun.damo.adlab.nasa.b.R.id.rv_left);
            // Waits for the left list to receive items from the server, after which the empty view
            // must be hidden.
            SignInTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, home.get().findViewById(com.aliyun.damo.adlab.nasa.b.R.id.ll_empty).getVisibility());
        } finally {
            // Cleanup runs even when an assert fails, so a live server, screen or stored tokens
            // cannot leak into later tests.
            if (home != null) {
                home.pause().stop().destroy();
            }
            server.stop();
            StorageUtil.clear();
        }
    }
}
