/*
 * Robolectric tests of HomeActivity on a tall screen against StandInServer. They cover widget
 * rows, the gray tag and deletion of offline packages, the single-device check, the error-code
 * dictionary, back-key and outside-touch closing, and sign-out. setUp makes each test a first
 * start with stored tokens, all permissions granted and a fresh push channel. openHome builds the
 * activity and waits until the home list and the gray tag have arrived. waitFor and settle drive
 * the main looper, so posted work and animations complete between steps. tearDown destroys any
 * live activity and stops the server.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.activity.SingleDevicectivity;
import com.aliyun.damo.adlab.nasa.b.adapter.DataboardAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.ExworksGroupAdapter;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.base.base.GrayCenter;
import com.aliyun.damo.adlab.nasa.base.base.GrayConfig;
import com.aliyun.damo.adlab.nasa.base.base.H5ViewProviderImpl;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.database.databasehelper.BaseDB;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.customView.rv.IBaseMultipleAdapter;
import com.aliyun.damo.adlab.nasa.common.database.HardCodeRepository;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Issue 4 jobs 7-11: widgets, gray tag, single-device check, error-code dictionary, back key and
 * outside touch, sign-out, against the stand-in gateway.
 */
@RunWith(RobolectricTestRunner.class)
// The layouts size in mm: a screen tall enough for the area panel below the header to show more
// than its 416 mm list.
@Config(qualifiers = "w320dp-h5000dp")
public class HomeChecksTest {
    private StandInServer server;
    private Application app;
    /**
     * Access token stored at setUp, checked against the server after sign-out.
     */
    private String token;
    /**
     * Set by openHome. tearDown skips it when a test has already destroyed the activity.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // a first start: nothing stored, no gray tag yet
        StorageUtil.clear();
        // A fresh GrayConfig, so the tag and update time that openHome checks come from this
        // test's requests.
        GrayCenter.getInstance().init(new GrayConfig());
        MyApplication.appStatus = 1;
        MyApplication.isHardCodeReflash = false;
        AccountProxy.isRefreshing.set(false);
        // a new process with its push channel up: home data binds the alias at once, and no bind
        // or unbind waits on the app's serial executor (where its retries sleep 6 s or 60 s)
        Field push = PushManager.class.getDeclaredField("instance");
        push.setAccessible(true);
        push.set(null, null);
        PushManager.getInstance(app).registerAgoo();
        SignInTest.grantAll(app);
        token = SignInTest.storedTokens(server).accessToken;
    }

    @After
    public void tearDown() {
        // errorCodeDictionaryIsLoadedOnce destroys one activity itself and replaces controller
        // with a new one, so only a live activity is destroyed here.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. The extra idle after the loop runs what the final
        // check's tasks posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets animations run to their end. */
    static void settle() {
        // Advances the looper clock by 500 ms, running the animation frames due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens home with the stored token and waits until the home data and the gray tag came in. */
    private HomeActivity openHome() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.rv_left);
        // Home is ready once the gray config has a positive update time, isParallel is false and
        // the left list has an adapter with at least one row.
        waitFor(() -> GrayCenter.getInstance().getConfig().getUpdateTime() > 0 && !home.isParallel
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        settle();
        return home;
    }


    /** The list's row at position, scrolled into view as the user would. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled to and laid out first.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MotionEvent touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (x, y) with meta state 0 is enough for the outside-touch
        // handling tested below.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    private static void back(HomeActivity home) {
        // Only the down event is sent, and settle lets the closing animation finish.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static Map<String, AppInfo> offlineApps() {
        // The installed offline apps, read from the app provider's database service. Tests put
        // entries here and watch whether a gray-tag change removes them.
        return ((H5BaseAppProvider) H5Utils.getProvider(H5AppProvider.class.getName())).h5AppDBService.getAllApp();
    }

    @Test
    public void widgetsShowBannerDataBoardAndUnconnectedVehicle() throws Exception {
        HomeActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.rv_left);
        // banner: a picture click opens its page with the inert title bar
        item(list, 0).findViewById(com.aliyun.damo.adlab.nasa.common.R.id.iv).performClick();
        assertEquals("https://h5.example/app/notice/1.html", MPNebula.getLastStartedUrl());
        assertTrue(MPNebula.getCustomViewProvider() instanceof H5ViewProviderImpl);
        // data board: 120 of 150 signed is under its threshold, 98.5 % fulfilled is not, 95 % on time is
        View board = item(list, 1);
        assertEquals("120", ((TextView) board.findViewById(R.id.tv_package_count)).getText().toString());
        assertEquals("98.5%", ((TextView) board.findViewById(R.id.tv_perform_percent)).getText().toString());
        assertEquals("95%", ((TextView) board.findViewById(R.id.tv_ontime_percent)).getText().toString());
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_package_didt_make_it).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.iv_perform_didt_make_it).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_ontime_didt_make_it).getVisibility());
        board.performClick();
        // Clicking the board starts its mini-app with the board token among the start parameters.
        assertEquals("2021090200000001", MPNebula.getLastStartedAppId());
        assertTrue(MPNebula.getLastStartParams().toString().contains("tk-board"));
        // vehicle status: no control-unit link
        View vehicle = item(list, 2);
        assertNotNull(AppStart.findByName(vehicle, "进度结果 (未连接)"));
        assertEquals(View.VISIBLE, vehicle.findViewById(R.id.img_car_unconnect).getVisibility());
        assertNotNull(AppStart.findByName(vehicle, "连接车辆"));
    }

    @Test
    public void grayTagAfterHomeDataDeletesOfflinePackagesWhenChanged() throws Exception {
        // Put in before home opens, so the first gray tag fetched counts as a change and removes
        // it.
        offlineApps().put("2021000000000101", new AppInfo());
        openHome();
        assertEquals("gray-a", GrayCenter.getInstance().getConfig().getGrayTag());
        // The tag is also stored encrypted under "grayconfig".
        assertTrue(StorageUtil.decryptGet("grayconfig").contains("gray-a"));
        assertTrue(offlineApps().isEmpty());
    }

    @Test
    public void grayTagOnResumeOnlyWhenOlderThanTwoHours() throws Exception {
        openHome();
        offlineApps().put("2021000000000102", new AppInfo());
        // an hour old: resuming asks nothing
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        GrayCenter.getInstance().getConfig().setUpdateTime(hourAgo);
        // The refresh asks for the stored area, so one is stored first.
        StorageUtil.encryptPut("area_id", "A0201");
        controller.pause().resume();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(hourAgo, (long) GrayCenter.getInstance().getConfig().getUpdateTime());
        assertEquals("gray-a", GrayCenter.getInstance().getConfig().getGrayTag());
        // over two hours old: refreshed for the stored area; the changed tag deletes the packages
        GrayCenter.getInstance().getConfig().setUpdateTime(System.currentTimeMillis() - 2 * 3600_000L - 1);
        controller.pause().resume();
        waitFor(() -> "gray-b".equals(GrayCenter.getInstance().getConfig().getGrayTag()));
        assertEquals("gray-b", GrayCenter.getInstance().getConfig().getGrayTag());
        assertTrue(offlineApps().isEmpty());
        // the same tag again keeps what is installed
        offlineApps().put("2021000000000102", new AppInfo());
        long stale = System.currentTimeMillis() - 3 * 3600_000L;
        // Three hours old forces another refresh. The tag stays the same, so the wait is on the
        // update time instead, and the package is kept.
        GrayCenter.getInstance().getConfig().setUpdateTime(stale);
        controller.pause().resume();
        waitFor(() -> GrayCenter.getInstance().getConfig().getUpdateTime() != stale);
        assertTrue(GrayCenter.getInstance().getConfig().getUpdateTime() > stale);
        assertFalse(offlineApps().isEmpty());
    }

    @Test
    public void signedInElsewhereOpensSingleScreenClearsStorageAndUnbindsAlias() throws Exception {
        HomeActivity home = openHome();
        // Home data binds the push alias of the signed-in user.
        waitFor(() -> server.push.aliases().contains("10001"));
        assertTrue(server.push.aliases().contains("10001"));
        server.signInElsewhere("zhangsan");
        // leaving and coming back schedules the check anew: first run 5 s later, then every 60 s
        controller.pause().resume();
        // Polls up to 200 rounds of 50 ms, which is longer than the 5 s before the check first
        // runs.
        for (int i = 0; i < 200 && !home.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(home.isFinishing());
        assertEquals(SingleDevicectivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stored access token is cleared.
        assertEquals("", StorageUtil.decryptGet("access_token"));
        waitFor(() -> !server.push.aliases().contains("10001"));
        assertFalse(server.push.aliases().contains("10001"));
    }

    @Test
    public void errorCodeDictionaryIsLoadedOnce() throws Exception {
        openHome();
        // The flag is reset in setUp and set once the dictionary has loaded.
        waitFor(() -> MyApplication.isHardCodeReflash);
        assertEquals("柜门锁关闭异常", HardCodeRepository.getHardCodeByCode("2150201").getMessage());
        assertEquals("车辆未注册", HardCodeRepository.getHardCodeByCode("3100002").getMessage());
        // Five entries come back for an empty condition.
        assertEquals(5, HardCodeRepository.getHardCodesByCondition("").size());
        // once loaded, home does not download it again
        BaseDB.getINSTANCE().getDaoSession().getHardCodeDao().deleteAll();
        controller.pause().stop().destroy();
        openHome();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(HardCodeRepository.getHardCodeByCode("2150201"));
    }

    @Test
    public void backKeyAndOutsideTouchCloseAreaPanelSearchAndTenantSheet() throws Exception {
        HomeActivity home = openHome();
        View panel = home.findViewById(R.id.ll_busarea);
        View search = home.findViewById(R.id.ll_search);
        View sheet = home.findViewById(R.id.con_teanat);
        // back key: area panel, then tenant sheet
        home.findViewById(R.id.tv_area_name).performClick();
        settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        back(home);
        assertEquals(View.GONE, panel.getVisibility());
        home.findViewById(R.id.con_org).performClick();
        settle();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        back(home);
        assertEquals(View.GONE, sheet.getVisibility());
        // outside touch: area panel below its list, search, tenant sheet above it
        home.findViewById(R.id.tv_area_name).performClick();
        settle();
        Rect below = new Rect();
        panel.getGlobalVisibleRect(below);
        // A point 2 px above the panel's visible bottom lies outside its list on this tall screen.
        // The touch is consumed and closes the panel.
        assertTrue(home.dispatchTouchEvent(touch(below.centerX(), below.bottom - 2)));
        settle();
        assertEquals(View.GONE, panel.getVisibility());
        home.findViewById(R.id.iv_search).performClick();
        settle();
        assertEquals(View.VISIBLE, search.getVisibility());
        // The same point closes the search bar.
        assertTrue(home.dispatchTouchEvent(touch(below.centerX(), below.bottom - 2)));
        settle();
        assertEquals(View.GONE, search.getVisibility());
        home.findViewById(R.id.con_org).performClick();
        settle();
        // The top-left corner lies above the tenant sheet, so touching it closes the sheet.
        assertTrue(home.dispatchTouchEvent(touch(2, 2)));
        settle();
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void signOutFromMineTabOpensLogin() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.tv_logout).performClick();
        // Sign-out ends the token on the server, clears it locally and starts the login screen.
        assertFalse(server.isActive(token));
        assertEquals("", StorageUtil.decryptGet("access_token"));
        assertEquals(LoginAndSplashActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void reboundWidgetRowsShowOnlyTheirNewItem() throws Exception {
        HomeActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.rv_left);
        // the data board's row, bound again to a board without data
        item(list, 1);
        RecyclerView.ViewHolder board = list.findViewHolderForAdapterPosition(1);
        WidgeAppDataListBean empty = new WidgeAppDataListBean();
        empty.setAppCode("2021090200000001");
        empty.setAppTitle("数据看板");
        ((IBaseMultipleAdapter) new DataboardAdapter()).onBindViewHolder(home, board, 1, empty);
        // With no data the counts show "-" and "-%", and the under-threshold mark is hidden.
        assertEquals("-", ((TextView) board.itemView.findViewById(R.id.tv_package_count)).getText().toString());
        assertEquals("-%", ((TextView) board.itemView.findViewById(R.id.tv_ontime_percent)).getText().toString());
        assertEquals(View.GONE, board.itemView.findViewById(R.id.iv_package_didt_make_it).getVisibility());
        board.itemView.performClick();
        assertFalse(MPNebula.getLastStartParams().toString().contains("tk-board"));
        // a factory-check row: first a group still checking, then a finished one without token
        IBaseMultipleAdapter checks = new ExworksGroupAdapter();
        // Builds a factory-check holder with the list as its parent.
        RecyclerView.ViewHolder group = checks.getViewHolder(list);
        WidgeAppDataListBean checking = new WidgeAppDataListBean();
        // A check result value of "0" counts as still checking, so the acceptance button stays
        // hidden even though a token is present.
        checking.setExtData("{\"acceptanceAppToken\":\"tk-accept\",\"checkResult\":{\"门\":\"0\"}}");
        checks.onBindViewHolder(home, group, 0, checking);
        View acceptance = group.itemView.findViewById(R.id.tv_acceptance);
        assertEquals(View.GONE, acceptance.getVisibility());
        WidgeAppDataListBean done = new WidgeAppDataListBean();
        // With "1" the group is finished: the button shows and the row is white. Without a token
        // it has no click listener, so performClick returns false.
        done.setExtData("{\"checkResult\":{\"门\":\"1\"}}");
        checks.onBindViewHolder(home, group, 0, done);
        assertEquals(View.VISIBLE, acceptance.getVisibility());
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) group.itemView.getBackground()).getColor());
        assertFalse(acceptance.performClick());
    }
}
