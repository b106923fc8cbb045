/*
 * Runs the app's mini-app bridge actions through MPNebula.callAction from a signed-in home screen
 * under Robolectric, and checks the JSON each action replies with and the messages it pushes to a
 * shared page. setUp starts a StandInServer and opens HomeActivity through
 * SignInTest.openHomeOnPhone, then waits for home's list and refresh flag before any test runs.
 * tearDown destroys the activity and then stops the server. Replies can come from worker threads,
 * so helpers poll call.results and page.messages. Further helpers walk view trees to find dialog
 * widgets, and use reflection to read the scanner view's camera, tips and animation state.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.UserInfo;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.MPBaseEmbedView;
import com.alipay.xmedia.alipayadapter.securitymanager.SecurityManagerImpl;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.base.base.CustomerScanView;
import com.aliyun.damo.adlab.nasa.base.base.H5ViewProviderImpl2;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.MyTestEmbedView2;
import com.aliyun.damo.adlab.nasa.base.base.MyTestRealView;
import com.aliyun.damo.adlab.nasa.base.customView.scan.QRCodeView;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.mpaas.nebula.adapter.api.MPEmbedViewHelper;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.ta.utdid2.device.UTUtdid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import standin.server.StandInServer;

/**
 * Issue 5: the app's mini-app actions, called as a mini-app page would through the container
 * stand-in's dispatch, from the running home screen, and the views the app gives mini-app pages:
 * title bars and the scanner embed view.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppTest {
    /**
     * Started for each test in setUp and stopped in tearDown; sign-in runs against it, and
     * tinyRefreshToken's new token is checked as active on it.
     */
    private StandInServer server;
    private Application app;
    /**
     * Kept so tearDown can take home through pause, stop and destroy in that order.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Every call in a test targets this page: its version string is what tinyGetTinyVersion
     * replies with, and pushed messages pile up in page.messages for the whole test. That is why
     * event() returns the first match and some tests clear the list before repeating an action.
     */
    private final MPNebula.Page page = new MPNebula.Page("1.2.3");

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // launched as the user would: the login screen finds the stored token and opens home
        controller = SignInTest.openHomeOnPhone(server, app);
        // Actions such as tinyGetToken and tinyGetErrorCode read data that home loads, so the test
        // waits for HomeActivity.list and MyApplication.isHardCodeReflash. This waitFor does not
        // assert, so a load that never finishes only shows up later as a failing action check.
        home = controller.get();
        waitFor(() -> HomeActivity.list != null && MyApplication.isHardCodeReflash);
    }

    @After
    public void tearDown() {
        // stops home's single-device check, which would otherwise sign the next test out
        controller.pause().stop().destroy();
        server.stop();
    }

    private MPNebula.Call call(String action, String param) {
        // A null param reaches the action as null parameters, which the missing-parameter tests
        // rely on. Otherwise fastjson parses loose JSON text such as {key:'k1'}, with unquoted
        // keys and single quotes. The Call comes back at once, before any reply.
        return MPNebula.callAction(action, param == null ? null : JSON.parseObject(param), page);
    }

    /** Waits up to 20 s (the app's serial worker may still be busy with home's push work). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to four rounds of SignInTest.waitFor and stops early once the condition holds.
        // It never fails by itself: a condition still false after the last round simply returns,
        // and the caller's assertion decides.
        for (int i = 0; i < 4 && !done.getAsBoolean(); i++) {
            SignInTest.waitFor(done);
        }
    }

    /** The first reply the action sends back, waiting for replies sent from a worker thread. */
    private static JSONObject reply(MPNebula.Call call) throws InterruptedException {
        // Only the first reply counts. If none arrived within the wait, the result is null and the
        // caller's check on it fails.
        waitFor(() -> !call.results.isEmpty());
        return call.results.isEmpty() ? null : call.results.get(0);
    }

    private JSONObject reply(String action, String param) throws InterruptedException {
        return reply(call(action, param));
    }

    /**
     * Returns the page's live list, not a snapshot, so later pushes show up in it and tests can
     * clear it.
     */
    private List<JSONObject> messages() throws InterruptedException {
        waitFor(() -> !page.messages.isEmpty());
        return page.messages;
    }

    /**
     * Uses collect's pre-order walk, root first, and counts only views of the given type. For
     * example, index 1 is the second NumberPicker in tree order. Returns null when there are fewer
     * matches.
     */
    private static <T> T find(android.view.View root, Class<T> type, int index) {
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        collect(root, all);
        return all.stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().orElse(null);
    }

    /**
     * Depth-first: a ViewGroup is added before its children, and the children follow in index
     * order.
     */
    private static void collect(android.view.View view, List<android.view.View> out) {
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Button button(Dialog dialog, String text) {
        List<android.view.View> all = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), all);
        // contentEquals compares against the button's CharSequence text, so a styled text still
        // matches when its characters are the same. The first match in tree order wins.
        return all.stream().filter(v -> v instanceof Button && text.contentEquals(((Button) v).getText()))
                .map(Button.class::cast).findFirst().orElse(null);
    }

    @Test
    public void dataActionsSaveReadAndReportDeviceFacts() throws Exception {
        // A save followed by a read of the same key checks the round trip through the bridge.
        assertTrue(reply("tinySaveData", "{key:'k1',value:'v1'}").getBoolean("success"));
        assertEquals("v1", reply("tinyGetData", "{key:'k1'}").getString("data"));
        // A value written straight through StorageUtil.encryptPut is readable by tinyGetData, so
        // the action reads the same encrypted store.
        StorageUtil.encryptPut("k2", "v2");
        assertEquals("v2", reply("tinyGetData", "{key:'k2'}").getString("data"));
        // a cabinet also writes the shared file, which is read when nothing else has the key
        MyApplication.isCabient = true;
        // With MyApplication.isCabient set, tinySaveFile also writes a file that
        // StorageUtil.readFile returns by key. tinyGetData falls back to the shared file written
        // by shareFile for k4.
        assertTrue(reply("tinySaveFile", "{key:'k3',value:'v3'}").getBoolean("success"));
        assertEquals("v3", StorageUtil.readFile("k3").trim());
        StorageUtil.shareFile("v4", "k4");
        assertEquals("v4", reply("tinyGetData", "{key:'k4'}").getString("data"));
        // Reports the cabinet flag set above.
        assertTrue(reply("tinyDeviceIsCabinet", null).getBoolean("data"));
        StorageUtil.encryptPut("area_id", "A0101");
        StorageUtil.encryptPut("area_name", "一区");
        // operation_area_id holds JSON text. tinyAreaInfo takes businessId and businessName from
        // it and replies with them under lowercase keys, next to areaid and areaname from the
        // other two entries.
        StorageUtil.encryptPut("operation_area_id", "{\"businessId\":\"B1\",\"businessName\":\"配送\"}");
        JSONObject area = reply("tinyAreaInfo", null);
        assertEquals("A0101", area.getString("areaid"));
        assertEquals("一区", area.getString("areaname"));
        assertEquals("B1", area.getString("businessid"));
        assertEquals("配送", area.getString("businessname"));
        // The version comes from the MPNebula.Page constructor above.
        assertEquals("1.2.3", reply("tinyGetTinyVersion", null).getString("version"));
        assertTrue(reply("tinyCopyData", "{copy_data:'ABC-1'}").getBoolean("success"));
        // The copy is checked on the system clipboard service, not in the reply.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(reply("tinyLogPrint", "{tag:'t',msg:'m'}").getBoolean("success"));
    }

    @Test
    public void dataActionsRefuseMissingParametersAndUnknownKeys() throws Exception {
        // Each of these four actions, given null parameters, replies with success false and a
        // message that starts with the same fixed prefix.
        for (String action : new String[]{"tinySaveData", "tinySaveFile", "tinyGetData", "tinyCopyData"}) {
            JSONObject r = reply(action, null);
            assertFalse(action, r.getBoolean("success"));
            assertTrue(action, r.getString("message").startsWith("客户端接收参数为空"));
        }
        // An unknown key is a failure whose data is an empty string rather than absent.
        JSONObject unknown = reply("tinyGetData", "{key:'nothing'}");
        assertFalse(unknown.getBoolean("success"));
        assertEquals("", unknown.getString("data"));
        // Empty copy_data is refused with its own message, separate from the missing-parameter
        // message.
        JSONObject empty = reply("tinyCopyData", "{copy_data:''}");
        assertFalse(empty.getBoolean("success"));
        assertEquals("剪切内容为空", empty.getString("message"));
    }

    @Test
    public void tokensAreRefreshedAndTheAppTokenIsFound() throws Exception {
        // This token was stored during sign-in. The refresh must replace it in storage and return
        // the new one.
        String old = StorageUtil.decryptGet("access_token");
        JSONObject refreshed = reply("tinyRefreshToken", null);
        assertTrue(refreshed.getBoolean("success"));
        assertEquals(StorageUtil.decryptGet("access_token"), refreshed.getString("token"));
        assertFalse(old.equals(refreshed.getString("token")));
        // The server must see the new token as active, which shows the refresh really went to it.
        assertTrue(server.isActive(refreshed.getString("token")));
        // the data board widget of home carries the app token of its mini-app
        JSONObject tokens = JSON.parseObject(reply("tinyGetToken", "{appcode:'2021090200000001'}").getString("data"));
        // The reply's data field is itself JSON text, so it is parsed a second time. apptoken
        // comes from home's data board widget and accesstoken is the freshly refreshed token.
        assertEquals("tk-board", tokens.getString("apptoken"));
        assertEquals(refreshed.getString("token"), tokens.getString("accesstoken"));
        // An appcode with no matching widget still gives data, but with an empty apptoken.
        assertEquals("", JSON.parseObject(reply("tinyGetToken", "{appcode:'none'}").getString("data")).getString("apptoken"));
    }

    @Test
    public void errorCodesComeFromTheDictionaryHomeLoaded() throws Exception {
        // key is a JSON array given as a string. Of the three codes, "0" has no dictionary entry,
        // so data holds two entries.
        JSONObject found = reply("tinyGetErrorCode", "{key:'[\"2150201\",\"3100002\",\"0\"]'}");
        assertTrue(found.getBoolean("success"));
        JSONArray codes = found.getJSONArray("data");
        assertEquals(2, codes.size());
        assertTrue(codes.toJSONString().contains("柜门锁关闭异常"));
        assertTrue(codes.toJSONString().contains("车辆未注册"));
        // A list with only unknown codes is a failure. A missing key (next check) gives a
        // different message.
        JSONObject none = reply("tinyGetErrorCode", "{key:'[\"0\"]'}");
        assertFalse(none.getBoolean("success"));
        assertEquals("客户端获取错误码异常", none.getString("message"));
        assertEquals("客户端接收到参数不合法，请检查数据", reply("tinyGetErrorCode", "{}").getString("message"));
    }

    @Test
    public void deviceActionsReplyPushAndSwallowTheBackKey() throws Exception {
        // An empty object is enough for the SIM reply; the test only needs the simState key under
        // data.
        JSONObject sim = reply("tinyGetSimInfo", "{}");
        assertTrue(sim.getBoolean("success"));
        assertTrue(sim.getJSONObject("data").containsKey("simState"));
        JSONObject utdid = reply("tinyGetUtdid", null);
        assertTrue(utdid.getBoolean("success"));
        assertEquals(UTUtdid.instance(app).getValue(), utdid.getString("data"));
        // tinyCheckPermission answers by pushing a nativeToTiny message to the page, not through
        // call.results, so messages() is what waits for it.
        call("tinyCheckPermission", "{permissionList:['android.permission.CAMERA']}");
        JSONObject pushed = messages().get(0);
        assertEquals("nativeToTiny", pushed.getString("event"));
        assertEquals("permissionCheckResult", pushed.getJSONObject("data").getString("action"));
        assertTrue(pushed.getJSONObject("data").getBoolean("result"));
        // the physical back key goes on to the container until the mini-app asks to keep it
        assertFalse(call("h5PagePhysicalBack", null).intercepted);
        // Interception is read from the intercepted flag of each h5PagePhysicalBack call.
        // tinySetIntercept with {} clears it, so a missing intercept counts as false.
        call("tinySetIntercept", "{intercept:true}");
        assertTrue(call("h5PagePhysicalBack", null).intercepted);
        call("tinySetIntercept", "{}");
        assertFalse(call("h5PagePhysicalBack", null).intercepted);
    }

    @Test
    public void optionPickerGivesOneOrTwoColumnChoicesOrEmptyOnCancel() throws Exception {
        // selectedOneIndex 1 preselects the middle option. The wheel is then moved to 2 and
        // confirmed, so the reply is index 2 with option 'C'.
        MPNebula.Call one = call("antUIOptionPicker", "{title:'车型',optionsOne:['A','B','C'],selectedOneIndex:1}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class, 0);
        assertEquals(1, wheel.getValue());
        wheel.setValue(2);
        button(dialog, "确认").performClick();
        assertEquals(JSON.parseObject("{selectedOneIndex:2,selectedOneOption:'C'}"), reply(one));

        // With two lists there are two wheels, and find's index 1 is the second one. Without
        // selectedOneIndex the first wheel starts at 0, giving 'A', and positiveString relabels
        // the confirm button.
        MPNebula.Call two = call("antUIOptionPicker",
                "{optionsOne:['A','B'],optionsTwo:['x','y','z'],selectedTwoIndex:2,positiveString:'好'}");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, find(dialog.getWindow().getDecorView(), NumberPicker.class, 1).getValue());
        button(dialog, "好").performClick();
        assertEquals(JSON.parseObject("{selectedOneIndex:0,selectedTwoIndex:2,selectedOneOption:'A',selectedTwoOption:'z'}"),
                reply(two));

        // The cancel button replies with empty strings for both index and option, not with an
        // error.
        MPNebula.Call cancelled = call("antUIOptionPicker", "{optionsOne:['A']}");
        button(ShadowDialog.getLatestDialog(), "取消").performClick();
        assertEquals(JSON.parseObject("{selectedOneIndex:'',selectedOneOption:''}"), reply(cancelled));
        // Cancelling the dialog itself, as the back key does, replies the same empty way,
        // including the second column's option.
        MPNebula.Call backed = call("antUIOptionPicker", "{optionsOne:['A'],optionsTwo:['x']}");
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("", reply(backed).getString("selectedTwoOption"));
    }

    @Test
    public void optionPickerRefusesMissingParameters() {
        // Null parameters are refused at once through call.errors with INVALID_PARAM.
        MPNebula.Call missing = call("antUIOptionPicker", null);
        assertEquals(H5Event.Error.INVALID_PARAM, missing.errors.get(0));
        Dialog before = ShadowDialog.getLatestDialog();
        // An empty optionsOne list gets no reply and opens no dialog; the latest dialog is still
        // the one recorded before the call.
        MPNebula.Call noOptions = call("antUIOptionPicker", "{title:'t',optionsOne:[]}");
        assertTrue(noOptions.results.isEmpty());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void xmediaAuthAnswersFromTheFrameworkAndSecurityGuard() {
        // getAuthUid stays null until an AuthService is registered in the framework's context, and
        // then returns that service's user id.
        SecurityManagerImpl security = new SecurityManagerImpl();
        assertNull(security.getAuthUid());
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(AuthService.class.getName(),
                new AuthService() {
                    @Override
                    public UserInfo getUserInfo() {
                        return new UserInfo("10001");
                    }

                    @Override
                    public boolean rpcAuth(android.os.Bundle params) {
                        return true;
                    }
                });
        assertEquals("10001", security.getAuthUid());
        // getSecurityKey reads the system property named sg.extra. plus the key, and gives null
        // when the property is not set.
        System.setProperty("sg.extra.mediaKey", "secret-1");
        assertEquals("secret-1", security.getSecurityKey("mediaKey"));
        assertNull(security.getSecurityKey("unknownKey"));
        // The signature is 64 lowercase hex characters. It is the same for the same inputs and
        // changes when the appkey changes.
        String signature = security.genSignature("appkey-1", "payload");
        assertTrue(signature.matches("[0-9a-f]{64}"));
        assertEquals(signature, security.genSignature("appkey-1", "payload"));
        assertFalse(signature.equals(security.genSignature("appkey-2", "payload")));
    }

    @Test
    public void startTinyPassesStartAndConfigParameters() throws Exception {
        // tinyStartTiny sends no reply. It starts the mini-app by appcode and puts startparam
        // entries into the query as key=value& pairs, along with app_id and the stored
        // access_token. Each configparam entry becomes a string in the start Bundle.
        assertTrue(call("tinyStartTiny", "{appcode:'2021000000000101',startparam:{from:'scan'},configparam:{showTitleBar:'NO'}}").results.isEmpty());
        assertEquals("2021000000000101", MPNebula.getLastStartedAppId());
        android.os.Bundle started = MPNebula.getLastStartParams();
        String query = started.getString("query");
        assertTrue(query, query.contains("from=scan&") && query.contains("app_id=2021000000000101&"));
        assertTrue(query, query.contains("access_token=" + StorageUtil.decryptGet("access_token")));
        assertEquals("NO", started.getString("showTitleBar"));
        // numbers and booleans are passed as their text
        assertTrue(call("tinyStartTiny", "{appcode:'2021000000000102',startparam:{count:2},configparam:{showOptionMenu:false}}").results.isEmpty());
        // The numeric start parameter shows up as count=2& and the boolean config value as the
        // string "false".
        assertEquals("2021000000000102", MPNebula.getLastStartedAppId());
        assertTrue(MPNebula.getLastStartParams().getString("query").contains("count=2&"));
        assertEquals("false", MPNebula.getLastStartParams().getString("showOptionMenu"));
    }

    @Test
    public void proxyHttpCallsTheMiniAppsServerAndRefusesMissingFields() throws Exception {
        // The handler runs on the HTTP server's own thread while the test reads, so the list is a
        // concurrent one.
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is then read back from getAddress.
        com.sun.net.httpserver.HttpServer backend = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/api", exchange -> {
            // Each request is recorded as one line, "method rawQuery body nasaapp=… x-a=…", so a
            // single startsWith or endsWith check covers several parts at once.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
                    + " nasaapp=" + exchange.getRequestHeaders().getFirst("nasaapp")
                    + " x-a=" + exchange.getRequestHeaders().getFirst("X-A"));
            byte[] body = "{\"ok\":1}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
        try {
            String url = "http://127.0.0.1:" + backend.getAddress().getPort() + "/api";
            // The expected nasaapp header follows the current gray tag: a null or empty tag means
            // the header is absent and the line shows null.
            String gray = com.aliyun.damo.adlab.nasa.base.base.GrayCenter.getInstance().getConfig().getGrayTag();
            // For GET, the JSON body becomes the query q=1& with a trailing ampersand. The
            // response bytes come back undecoded as data.
            JSONObject got = reply("tinyProxyHttp", "{url:'" + url + "',method:'GET',body:'{\"q\":\"1\"}'}");
            assertEquals(200, (int) got.getInteger("code"));
            assertEquals("{\"ok\":1}", new String((byte[]) got.get("data"), java.nio.charset.StandardCharsets.UTF_8));
            assertTrue(seen.get(0), seen.get(0).startsWith("GET q=1&"));
            assertTrue(seen.get(0), seen.get(0).endsWith(" nasaapp=" + (gray == null || gray.isEmpty() ? null : gray) + " x-a=null"));
            // For POST there is no query (rawQuery is null), the body is sent form-encoded as q=2,
            // and the headers string adds X-A.
            JSONObject posted = reply("tinyProxyHttp", "{url:'" + url + "',method:'POST',body:'{\"q\":\"2\"}',headers:'{\"X-A\":\"b\"}'}");
            assertEquals(200, (int) posted.getInteger("code"));
            assertTrue(seen.get(1), seen.get(1).startsWith("POST null q=2 nasaapp=null x-a=b"));
            // A request without a body is refused.
            JSONObject refused = reply("tinyProxyHttp", "{url:'" + url + "',method:'GET'}");
            assertFalse(refused.getBoolean("success"));
            // a request the app cannot make is answered as failed
            JSONObject failed = reply("tinyProxyHttp", "{url:'" + url + "',method:'PUT',body:'{\"q\":\"3\"}'}");
            // A PUT is answered as failed too. The seen count stays at 2, which proves neither
            // refused request reached the server.
            assertFalse(failed.getBoolean("success"));
            assertEquals(2, seen.size());
            // query values are encoded, and numbers and booleans are posted as text
            JSONObject spaced = reply("tinyProxyHttp", "{url:'" + url + "',method:'GET',body:'{\"q\":\"a b&c=d\"}'}");
            assertEquals(200, (int) spaced.getInteger("code"));
            // Query values are form-encoded: "a b&c=d" becomes a+b%26c%3Dd, so the space turns
            // into + and the & and = are escaped.
            assertTrue(seen.get(2), seen.get(2).startsWith("GET q=a+b%26c%3Dd& "));
            // Numbers and booleans are posted as text, in the body's key order: n=3&b=true.
            JSONObject typed = reply("tinyProxyHttp", "{url:'" + url + "',method:'POST',body:'{\"n\":3,\"b\":true}'}");
            assertEquals(200, (int) typed.getInteger("code"));
            assertTrue(seen.get(3), seen.get(3).startsWith("POST null n=3&b=true "));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion above fails.
            backend.stop(0);
        }
    }

    @Test
    public void wifiActionsOpenSettingsCloseWifiAndReportTheLink() throws Exception {
        // tinyConnectWifi sends no reply. It starts exactly one activity, the Wi-Fi settings
        // screen, with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(call("tinyConnectWifi", null).results.isEmpty());
        android.content.Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.settings.wifi.WifiSettings", settings.getComponent().getClassName());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue((settings.getFlags() & android.content.Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Connecting to the named network is reported as failed, with acu_status false and a
        // reason in acu_msg.
        JSONObject link = reply("tinyWifiConnection", "{wifi_name:'ACU-1'}");
        assertFalse(link.getBoolean("success"));
        assertFalse(link.getBoolean("acu_status"));
        assertEquals("失败原因：建立心跳失败", link.getString("acu_msg"));
        // A missing wifi_name gets its own message.
        assertEquals("wifi名称不确定", reply("tinyWifiConnection", "{}").getString("message"));
        // tinyDisConnectWifi, like tinyConnectWifi, sends no reply.
        assertTrue(call("tinyDisConnectWifi", null).results.isEmpty());
    }

    @Test
    public void miniAppsStartedByTheAppGetTheEmptyTitleBar() {
        // The provider is cleared first, so finding H5ViewProviderImpl2 afterwards shows that
        // tinyStartTiny installed it.
        MPNebula.setCustomViewProvider(null);
        MPNebula.callAction("tinyStartTiny", JSON.parseObject("{appcode:'2021000000000101',startparam:{},configparam:{}}"), page);
        assertEquals("2021000000000101", MPNebula.getLastStartedAppId());
        H5ViewProvider provider = MPNebula.getCustomViewProvider();
        assertTrue(provider instanceof H5ViewProviderImpl2);
        assertNull(provider.createNavMenu());
        assertNull(provider.createPullHeaderView(home, null));
        assertNull(provider.createWebContentView(home));
        // This title view ignores setTitle and setBackgroundColor: the title stays null, the color
        // stays white, and the content view is one plain View returned the same each time.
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

    /**
     * Reads the private mCamera field, which is null while no camera is open.
     */
    private static Camera camera(QRCodeView scanner) throws Exception {
        java.lang.reflect.Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    /**
     * The tips text lives on the scan box view, so two reflective reads are needed: mScanBoxView,
     * then its tipsText.
     */
    private static String tips(QRCodeView scanner) throws Exception {
        java.lang.reflect.Field box = QRCodeView.class.getDeclaredField("mScanBoxView");
        box.setAccessible(true);
        Object view = box.get(scanner);
        java.lang.reflect.Field text = view.getClass().getDeclaredField("tipsText");
        text.setAccessible(true);
        return (String) text.get(view);
    }

    /**
     * Waits only one round of SignInTest.waitFor, then returns the data of the first message with
     * that event name, or null. Because older messages win, tests clear page.messages before
     * asking for the same event again.
     */
    private JSONObject event(String name) throws InterruptedException {
        SignInTest.waitFor(() -> page.messages.stream().anyMatch(m -> name.equals(m.getString("event"))));
        return page.messages.stream().filter(m -> name.equals(m.getString("event"))).findFirst()
                .map(m -> m.getJSONObject("data")).orElse(null);
    }

    @Test
    public void scannerEmbedViewOpensScansAndReportsToThePage() throws Exception {
        // Registering a back-facing camera with ShadowCamera gives QRCodeView a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The embed type custom_map is what yields CustomerScanView.
        MPBaseEmbedView embed = MPEmbedViewHelper.createEmbedView("custom_map", home, page);
        assertTrue(embed instanceof CustomerScanView);
        QRCodeView scanner = (QRCodeView) embed.getView(300, 400, "scan1", "custom_map", new HashMap<>());
        // A second getView with the same id returns the same scanner even with other sizes, so the
        // view is created once.
        assertTrue(scanner == embed.getView(10, 10, "scan1", "custom_map", new HashMap<>()));
        // The render carries the box size and tips text. Idling the main looper runs the work it
        // posts, so the permission result is pushed and the camera opens.
        embed.onReceivedRender(JSON.parseObject("{rectWidth:200,rectHeight:200,tipsText:'对准条码'}"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(event("onPermissionResult").getBoolean("result"));
        assertEquals("对准条码", tips(scanner));
        assertNotNull(camera(scanner));
        // Flash modes must be declared supported on the shadow parameters and written back, or the
        // torch could not be switched on.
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
        // the page comes back from another screen: the scanner keeps its camera
        embed.onWebViewResume();
        assertNotNull(camera(scanner));
        // stopPreview keeps the camera, like the resume above. Only stopScan in the next step
        // releases it and leaves mCamera null.
        embed.onReceivedMessage("stopPreview", new JSONObject(), null);
        assertNotNull(camera(scanner));
        embed.onReceivedMessage("stopScan", new JSONObject(), null);
        assertNull(camera(scanner));
        // a decoded code goes to the page
        ((QRCodeView.Delegate) embed).onScanQRCodeSuccess("PKG-0001");
        // The embed view is also the scanner's delegate, and a decoded code is pushed to the page
        // as onScanResult.
        assertEquals("PKG-0001", event("onScanResult").getString("data"));
    }

    @Test
    public void testViewAnimationEndsQuietlyWhenItsEmbedViewIsDestroyed() throws Exception {
        // Bound to home and the test page so its animation events reach page.messages.
        MyTestEmbedView2 embed = new MyTestEmbedView2();
        embed.bind(home, page);
        MyTestRealView view = (MyTestRealView) embed.getView(300, 200, "anim1", "test", new HashMap<>());
        view.startAnim();
        assertNotNull(event("onAnimationStart"));
        // The view is destroyed while it is still animating. The check below needs mIsAnimating to
        // clear once the animation finishes anyway.
        embed.onEmbedViewDestory(300, 200, "anim1", "test", new HashMap<>());
        // the two-second animation runs to its end, so the view may animate again
        java.lang.reflect.Field animating = MyTestRealView.class.getDeclaredField("mIsAnimating");
        animating.setAccessible(true);
        SignInTest.waitFor(() -> !animating(animating, view));
        assertFalse(animating(animating, view));
    }

    /**
     * Turns the checked reflection exception into an AssertionError, so the read can be used
     * inside a lambda.
     */
    private static boolean animating(java.lang.reflect.Field animating, MyTestRealView view) {
        try {
            return animating.getBoolean(view);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void scannerRenderOpensTheCameraUnlessFalseOrRefused() throws Exception {
        MPBaseEmbedView embed = MPEmbedViewHelper.createEmbedView("custom_map", home, page);
        QRCodeView scanner = (QRCodeView) embed.getView(300, 400, "scan1", "custom_map", new HashMap<>());
        // With autoStart false the permission result is still pushed as granted, but no camera
        // opens.
        embed.onReceivedRender(JSON.parseObject("{autoStart:false}"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(event("onPermissionResult").getBoolean("result"));
        assertNull(camera(scanner));
        // Cleared so that event() reads the result of this render and not the earlier one.
        page.messages.clear();
        embed.onReceivedRender(JSON.parseObject("{\"autoStart\":null}"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(event("onPermissionResult").getBoolean("result"));
        // the user refuses the camera: the page hears so and no camera opens
        scanner.stopCamera();
        // The camera is stopped and messages cleared so the next checks reflect only the refusal.
        // The app asks for the permission, and the test answers that request with DENIED using its
        // recorded request code.
        page.messages.clear();
        Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        embed.onReceivedRender(new JSONObject(), null);
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // The page hears false and no camera is left open.
        assertFalse(event("onPermissionResult").getBoolean("result"));
        assertNull(camera(scanner));
    }
}
