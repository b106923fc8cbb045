/*
 * Drives the home screen under Robolectric against a local gateway server started for each test,
 * clicking tabs, pickers, dialogs and rows as a user would, then checking what is shown, stored
 * and sent. setUp clears storage, stores sign-in tokens and registers an H5 service whose page
 * bridge records each message the app sends to the top mini-app into toTiny; tearDown undoes these
 * steps. The helpers pump the main looper: waitFor polls a condition, settle runs queued work, and
 * row and texts read RecyclerView rows even when they are not laid out. Most tests begin with
 * openHome, which waits until both the user data and the workbench data have arrived.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.service.H5Service;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.request.UserInfoRequset;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;
import com.aliyun.damo.adlab.nasa.common.network.MtopUtil;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPTinyHelper;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Issue 4, jobs 1-6: the home screen over the stand-in gateway, acted on as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;
    private Application app;
    /**
     * Set only once a test builds the activity; tearDown uses it to take the activity down.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /** Messages the top mini-app page got from the app (nativeToTiny). */
    private final List<JSONObject> toTiny = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clearing storage first keeps an area or token from an earlier test out of this one;
        // tokens must be stored after the clear, or the clear would wipe them.
        StorageUtil.clear();
        MyApplication.appStatus = MyApplication.STATUS_NORMAL;
        SignInTest.storedTokens(server);
        SignInTest.grantAll(app);
        // The bridge ignores the event name and the callback and keeps only the data payload,
        // which the tests read by its "action" key.
        H5Bridge bridge = (event, data, callBack) -> toTiny.add(data);
        H5Page page = new H5Page() {
            @Override
            public H5Bridge getBridge() {
                return bridge;
            }

            @Override
            public H5PageData getPageData() {
                // Only the bridge carries data in these tests; page data stays null.
                return null;
            }
        };
        // The cast makes the lambda implement H5Service, so every lookup of the top page returns
        // this one page and every message to the mini-app lands in toTiny.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(H5Service.class.getName(), (H5Service) () -> page);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // setup() leaves the activity resumed, so it is paused, stopped and destroyed in the
            // lifecycle's order.
            controller.pause().stop().destroy();
        }
        // Registering null under the same name takes the page out, so the next test's setUp
        // registers a fresh bridge.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(H5Service.class.getName(), null);
        StorageUtil.clear();
        MyApplication.appStatus = MyApplication.STATUS_RECYCLE;
        // failedDownloadToldAndHomeCloses restarts the server before it returns, so this stop
        // always has a running server.
        server.stop();
    }

    /**
     * Waits at most 100 rounds of 50 ms, about five seconds, idling the main looper each round so
     * that results posted from network threads run. On timeout it returns quietly and the
     * assertions that follow fail instead.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs work posted just after the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /** Lets animations (300 ms) and posted work run. */
    static void settle() {
        // The 500 ms run is longer than the 300 ms animations, so a panel that slides shows its
        // final visibility afterwards.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts home with the stored token and waits until the home data is shown. */
    private HomeActivity openHome() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which begins the home
        // requests.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The organisation name and the workbench list come in separate responses, so both are
        // awaited before the test goes on.
        waitFor(() -> text(mine(), R.id.tv_org_name).length() > 0 && ((RecyclerView) workbench().findViewById(R.id.rv_left)).getAdapter() != null);
        return home;
    }

    private View mine() {
        // Fragment order in the manager: 0 is the workbench, 1 the vehicle page, 2 the mine tab,
        // as homeOpensWithTabsVehiclePageAndMine checks by visibility.
        return home.getSupportFragmentManager().getFragments().get(2).getView();
    }

    private View workbench() {
        return home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // the id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view at a position: the laid-out one, else one the list's adapter makes and binds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        // Settling first lets pending layout run, so rows on screen are found as the list really
        // has them.
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that is not laid out has no holder; a new one is created and bound off the list,
        // so a click on it still runs the listeners the adapter binds.
        if (holder == null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** All texts shown under a view. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            // Each text ends with '|', so a group holding "x" and "y" gives "x|y|";
            // tenantSwitchFromMineTab strips the bars to compare one row.
            all.append(((TextView) view).getText()).append('|');
        }
        // Tested before ViewGroup, since a RecyclerView is a ViewGroup whose children are only the
        // laid-out rows; walking the adapter covers every item.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                all.append(texts(row(list, i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private JSONObject lastToTiny(String action) throws InterruptedException {
        // Messages pile up over a test, so the last one with the action is taken as the current
        // one; after a timeout the result is null.
        waitFor(() -> toTiny.stream().anyMatch(m -> action.equals(m.getString("action"))));
        JSONObject last = null;
        for (JSONObject message : toTiny) {
            if (action.equals(message.getString("action"))) {
                last = message;
            }
        }
        return last;
    }

    private void selectTab(int position) {
        ViewGroup bar = home.findViewById(R.id.bbl);
        // The bar has one child for each tab, so a click on child n selects tab n; settle then
        // lets the fragment switch finish.
        bar.getChildAt(position).performClick();
        settle();
    }

    @Test
    public void homeOpensWithTabsVehiclePageAndMine() throws Exception {
        openHome();
        ViewGroup bar = home.findViewById(R.id.bbl);
        assertEquals(3, bar.getChildCount());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0).isVisible());
        selectTab(1);
        assertTrue(home.getSupportFragmentManager().getFragments().get(1).isVisible());
        // The WebView is looked up inside the vehicle fragment's own view, not the whole window.
        WebView vehicle = AppStart.find(home.getSupportFragmentManager().getFragments().get(1).getView(), WebView.class);
        assertNotNull(vehicle);
        assertEquals(UrlConstant.getVehicleManageUrl(), Shadows.shadowOf(vehicle).getLastLoadedUrl());
        // Showing the vehicle tab also sends a refreshVehicle message to the mini-app page.
        assertNotNull(lastToTiny("refreshVehicle"));
        selectTab(2);
        assertTrue(home.getSupportFragmentManager().getFragments().get(2).isVisible());
        assertEquals("13800000001", text(mine(), R.id.tv_phone));
        assertEquals("张三", text(mine(), R.id.tv_name));
        assertEquals("站点管理员、验收员", text(mine(), R.id.tv_role));
        assertEquals("示例配送一公司", text(mine(), R.id.tv_org_name));
        assertEquals("4.0.6", text(mine(), R.id.tv_version));
        // portrait: the mine tab has no title bar
        assertEquals(View.GONE, home.findViewById(R.id.ll_title).getVisibility());
    }

    @Test
    public void homeDataLoadsAndStoresDefaultAreaInPortrait() throws Exception {
        openHome();
        // With nothing stored, the first area is taken as default and written encrypted, its
        // business kept as JSON under operation_area_id.
        assertEquals("A0101", StorageUtil.decryptGet("area_id"));
        assertEquals("城东一号站", StorageUtil.decryptGet("area_name"));
        assertEquals("B01", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
        assertEquals("城东一号站", text(home.findViewById(android.R.id.content), R.id.tv_area_name));
        assertEquals(View.GONE, workbench().findViewById(R.id.ll_empty).getVisibility());
        String shown = texts(workbench().findViewById(R.id.rv_left));
        assertTrue(shown, shown.contains("数据看板") && shown.contains("日常作业") && shown.contains("包裹查询"));
        // The tenant list is filled during the home load, before its panel is opened.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_tenant)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void homeDataRendersBothColumnsInLandscape() throws Exception {
        openHome();
        assertEquals("13800000001", text(home.findViewById(android.R.id.content), R.id.tv_phone_name));
        assertEquals("站点管理员、验收员", ((TextView) home.findViewById(R.id.tv_role)).getText().toString());
        String widgets = texts(workbench().findViewById(R.id.rv_left));
        assertTrue(widgets, widgets.contains("数据看板"));
        String apps = texts(workbench().findViewById(R.id.rv_right));
        assertTrue(apps, apps.contains("日常作业") && apps.contains("出厂验收"));
    }

    @Test
    public void newerVersionShowsDialogLaterLoadsHome() throws Exception {
        // The server reports a newer version without forcing it, so the dialog offers "later".
        server.setLatestVersion("54", false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The home data does not load while the update dialog is open; it loads only after "later"
        // is pressed.
        assertEquals("", text(mine(), R.id.tv_org_name));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> text(mine(), R.id.tv_org_name).length() > 0);
        assertFalse(dialog.isShowing());
        assertEquals("示例配送一公司", text(mine(), R.id.tv_org_name));
    }

    @Test
    public void upgradeDownloadsWithProgressAndAsksToInstall() throws Exception {
        server.setLatestVersion("55", true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // forced: no "later"
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Same polling as waitFor, but each round takes the next started activity from the queue,
        // stopping at the first one found.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("nasa-app-55.apk"));
        // The latest dialog is now the download progress, which reached 100 and was dismissed
        // before the install screen started.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadToldAndHomeCloses() throws Exception {
        server.setLatestVersion("54", false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Stopping the server once the dialog is up makes the download fail after "update" is
        // pressed.
        server.stop();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("版本更新失败,请重试"));
        assertTrue(ShadowToast.showedToast("版本更新失败,请重试"));
        // A one-second run lets the delayed finish after the toast take place.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(home.isFinishing());
        server = StandInServer.start();
    }

    @Test
    public void storedAreaTheUserDoesNotHaveFallsBackToTheFirst() throws Exception {
        // The stored area and business are not among the user's areas, so home falls back to the
        // first area and business and overwrites all three keys.
        StorageUtil.encryptPut("area_id", "A0301");
        StorageUtil.encryptPut("area_name", "园区北站");
        StorageUtil.encryptPut("operation_area_id", "{\"businessId\":\"B03\",\"businessName\":\"园区业务\"}");
        openHome();
        assertEquals("城东一号站", text(home.findViewById(android.R.id.content), R.id.tv_area_name));
        assertEquals("A0101", StorageUtil.decryptGet("area_id"));
        assertEquals("城东一号站", StorageUtil.decryptGet("area_name"));
        assertEquals("B01", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
        // The mini-app is also told of the fallback business through an areachange message.
        assertEquals("B01", lastToTiny("areachange").getString("businessid"));
    }

    @Test
    public void pickingBusinessAndAreaStoresItAndTellsTheMiniApp() throws Exception {
        openHome();
        home.findViewById(R.id.tv_area_name).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_busarea).getVisibility());
        // Picking the second business refills the area list with that business's areas, so row 0
        // is one of them.
        row(home.findViewById(R.id.rv_bus), 1).performClick();
        View area = row(home.findViewById(R.id.rv_area), 0);
        assertTrue(texts(area), texts(area).contains("城西中心站"));
        // Clearing first means the wait below sees only messages sent by this pick.
        toTiny.clear();
        area.performClick();
        waitFor(() -> toTiny.stream().anyMatch(m -> "A0201".equals(m.getString("areaid"))));
        assertEquals("A0201", StorageUtil.decryptGet("area_id"));
        assertEquals("城西中心站", StorageUtil.decryptGet("area_name"));
        assertEquals("B02", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
        JSONObject change = lastToTiny("areachange");
        assertEquals("A0201", change.getString("areaid"));
        assertEquals("城西中心站", change.getString("areaname"));
        assertEquals("B02", change.getString("businessid"));
        assertEquals("城西业务", change.getString("businessname"));
        assertEquals("城西中心站", text(home.findViewById(android.R.id.content), R.id.tv_area_name));
    }

    @Test
    public void areaSearchFindsAndPicksOrMatchesNothing() throws Exception {
        openHome();
        home.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_search).getVisibility());
        EditText search = home.findViewById(R.id.et_store_search);
        search.setText("不存在的站");
        // A query with no match hides the result panel and leaves the stored area untouched.
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_busarea).getVisibility());
        assertEquals("A0101", StorageUtil.decryptGet("area_id"));
        // an area of the second business: stored with that business
        search.setText("城西");
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_busarea).getVisibility());
        RecyclerView results = home.findViewById(R.id.rv_area);
        // The second query matches exactly one area, which belongs to the second business, so
        // picking it stores that business too.
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, 0).performClick();
        waitFor(() -> "A0201".equals(lastAreaId()));
        assertEquals("A0201", StorageUtil.decryptGet("area_id"));
        assertEquals("城西中心站", StorageUtil.decryptGet("area_name"));
        assertEquals("B02", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
    }

    @Test
    public void reopenedPickerKeepsTheShownBusiness() throws Exception {
        openHome();
        // The arrow opens the panel, the second business is picked, the arrow closes it, then
        // opens it again; the area list must still hold the second business's areas.
        home.findViewById(R.id.iv_arrow).performClick();
        settle();
        row(home.findViewById(R.id.rv_bus), 1).performClick();
        home.findViewById(R.id.iv_arrow).performClick();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_busarea).getVisibility());
        home.findViewById(R.id.iv_arrow).performClick();
        settle();
        row(home.findViewById(R.id.rv_area), 0).performClick();
        waitFor(() -> "A0201".equals(lastAreaId()));
        assertEquals("A0201", StorageUtil.decryptGet("area_id"));
        assertEquals("B02", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
    }

    /**
     * Does not wait, unlike lastToTiny, so waitFor can call it in its condition; null until an
     * areachange has arrived.
     */
    private String lastAreaId() {
        JSONObject last = null;
        for (JSONObject message : toTiny) {
            if ("areachange".equals(message.getString("action"))) {
                last = message;
            }
        }
        return last == null ? null : last.getString("areaid");
    }

    @Test
    public void tenantSwitchFromMineTab() throws Exception {
        openHome();
        selectTab(2);
        // Tapping the organisation row opens the tenant panel; row 1 is the second tenant.
        mine().findViewById(R.id.con_org).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.con_teanat).getVisibility());
        View second = row(home.findViewById(R.id.rv_tenant), 1);
        assertEquals("示例配送二公司", texts(second).replace("|", ""));
        second.performClick();
        waitFor(() -> "示例配送二公司".equals(text(mine(), R.id.tv_org_name)));
        // The switch is checked on the server's record for the user as well as on screen, and the
        // panel closes afterwards.
        assertEquals("T002", server.tenantOf("zhangsan"));
        assertEquals("示例配送二公司", text(mine(), R.id.tv_org_name));
        assertEquals(View.GONE, home.findViewById(R.id.con_teanat).getVisibility());
    }

    @Test
    public void miniAppAndCustomerServiceStartWithTheirParameters() throws Exception {
        openHome();
        RecyclerView list = workbench().findViewById(R.id.rv_left);
        View parcel = null;
        // Finds the first workbench group whose texts contain the parcel app and takes the icon of
        // row 1 in its nested app list; groups without a nested list are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount() && parcel == null; i++) {
            RecyclerView apps = row(list, i).findViewById(R.id.rv);
            if (apps != null && texts(row(list, i)).contains("包裹查询")) {
                parcel = row(apps, 1).findViewById(R.id.iv_icon);
            }
        }
        assertNotNull(parcel);
        parcel.performClick();
        assertEquals("2021000000000102", MPNebula.getLastStartedAppId());
        Bundle params = MPNebula.getLastStartParams();
        assertEquals("portrait", params.getString("landscape"));
        String query = params.getString("query");
        String token = StorageUtil.decryptGet("access_token");
        // Each key is checked with its following '&', so a value cannot merely begin with the
        // expected one; the access token is followed by the area and business parameters in a
        // fixed order.
        assertTrue(query, query.contains("app_token=tk-parcel&") && query.contains("app_name=包裹查询&")
                && query.contains("app_id=2021000000000102&") && query.contains("native_app_version=4.0.6&")
                && query.contains("utdid=")
                && query.contains("access_token=" + token + "&business_area_id=A0101&area_name=城东一号站&business_id=B01&"));
        selectTab(2);
        mine().findViewById(R.id.con_service).performClick();
        assertEquals("5000000002671876", MPNebula.getLastStartedAppId());
        String service = MPNebula.getLastStartParams().getString("query");
        // The customer-service start carries its own app id and the access token but no app token.
        assertTrue(service, service.contains("app_id=5000000002671876&") && !service.contains("app_token")
                && service.contains("access_token=" + token));
    }

    /** A disabled token sends the user to login on a cleared task. */
    @Test
    public void disabledTokenOpensLoginOnAClearedTask() throws Exception {
        // The server rejects the stored token, so the home requests fail and the activity
        // finishes.
        server.disable(StorageUtil.decryptGet("access_token"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> controller.get().isFinishing());
        Intent login = SignInTest.nextStarted(app);
        // Other screens may start first, so started intents are drained until the login one comes
        // up or none are left.
        while (login != null && !LoginAndSplashActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = SignInTest.nextStarted(app);
        }
        assertNotNull(login);
        // Masking keeps only the two task flags, so other flags on the intent do not affect the
        // comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A gateway request whose waiting thread is interrupted passes the interruption on. */
    @Test
    public void interruptedGatewayRequestKeepsTheInterruption() throws Exception {
        // The method is private, so reflection opens it; invoking it on null works because it is
        // static.
        Method request = MtopUtil.class.getDeclaredMethod("request", BaseMtopRequset.class);
        request.setAccessible(true);
        Throwable thrown = null;
        // The interrupt flag is set before the call, so the request's wait is interrupted at once.
        Thread.currentThread().interrupt();
        try {
            request.invoke(null, new UserInfoRequset());
        } catch (InvocationTargetException e) {
            // Method.invoke wraps whatever the method throws, so the cause is the exception to
            // check.
            thrown = e.getCause();
        }
        // Thread.interrupted() both checks and clears the flag, so later tests do not start on an
        // interrupted thread.
        assertTrue(Thread.interrupted());
        assertTrue(String.valueOf(thrown), thrown instanceof InterruptedException);
    }

    @Test
    public void scannedLinkOpensAsDebugMiniAppOnlyRightAfterTheScannerCheckCode() throws Exception {
        openHome();
        String link = "https://ide.example/debug?appId=2021000000000101";
        // A link scanned on its own is ignored; only the scan right after the check code opens it
        // as a debug mini-app, whose start query begins with the access token.
        home.onScanResult(link);
        assertTrue(MPTinyHelper.getInstance().getLastIdeUri() == null);
        home.onScanResult("adlabScanner123456");
        assertTrue(MPTinyHelper.getInstance().getLastIdeUri() == null);
        home.onScanResult(link);
        assertEquals(link, MPTinyHelper.getInstance().getLastIdeUri().toString());
        assertTrue(MPTinyHelper.getInstance().getLastIdeParams().getString("query")
                .startsWith("access_token=" + StorageUtil.decryptGet("access_token")));
    }
}
