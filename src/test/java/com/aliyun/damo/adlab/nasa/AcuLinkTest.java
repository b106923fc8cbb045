/*
 * Robolectric tests that run the app's cabinet screens against a control unit run by AcuStandIn on
 * a loopback port, with StandInServer answering the sign-in and gateway calls. setUp resets the
 * statics that outlive a test, signs in from stored tokens and starts the unit for vehicle 1;
 * tearDown destroys any open activity, then stops the unit and the server. The tests open
 * HomeActivity or TestActivity, drive mini-app actions through an MPNebula page and read what the
 * unit received. The wait helpers poll while idling the main looper, because the app posts its
 * link and UI work there. The last test drives SocketClient against plain sockets and checks the
 * framing it sends.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.acu.AcuService;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.ProxyMessage;
import com.aliyun.damo.adlab.nasa.b.acu.ProxyMessageInfo.SystemInit;
import com.aliyun.damo.adlab.nasa.b.acu.ReceiveMsgListener;
import com.aliyun.damo.adlab.nasa.b.acu.SocketClient;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.activity.TestActivity;
import com.aliyun.damo.adlab.nasa.b.adapter.RefreshVehicleStatus;
import com.aliyun.damo.adlab.nasa.b.adapter.VehicleStatusAdapter;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.acu.AcuStandIn;
import standin.cabinet.CabinetHost;
import standin.server.StandInServer;

/**
 * Issue 7: the cabinet's TCP link to its vehicle's control unit (the stand-in on loopback), the
 * mini-app commands relayed over it, the vehicle identity it yields and the vehicle status widget
 * fed by it. The app keeps one link for the process, so every test's unit listens on one port.
 */
@RunWith(RobolectricTestRunner.class)
public class AcuLinkTest {
    /**
     * VIN1 is the vehicle setUp puts the cabinet on; VIN2 is the one the tests move the cabinet
     * to, which the widget test expects to show as unregistered.
     */
    private static final String VIN1 = "LVTEST00000000001";
    private static final String VIN2 = "LVTEST00000000002";
    /**
     * A request on this uri is counted as one connect, because the tests expect the app to send
     * one on each new connection.
     */
    private static final String TRIGGER = "/automan/activation/trigger/req";
    /**
     * Chosen once when the class loads, so every startUnit in every test listens where the app's
     * link already dials.
     */
    private static final int PORT = freePort();

    private StandInServer server;
    private Application app;
    private AcuStandIn acu;
    private ActivityController<HomeActivity> controller;
    /**
     * Collects the bridge results and pushed messages of mini-app calls; call and pushed both read
     * from it, and JUnit builds a new one for each test.
     */
    private final MPNebula.Page page = new MPNebula.Page("1.0.0");

    @Before
    public void setUp() throws Exception {
        // Started first because storedTokens and the sign-in in openHome take it.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // a cabinet (product rk3288) on vehicle 1, the vehicle the gateway has registered
        MyApplication.isCabient = true;
        // The settings and statics from here down keep their values from one test to the next, so
        // each is put back before the home screen is built.
        MyApplication.isHardCodeReflash = false;
        StorageUtil.clear();
        TinyManager.getInstance().removeFile("vehicleInfo");
        AccountProxy.isRefreshing.set(false);
        RefreshVehicleStatus.isRefreshing.set(false);
        HomeActivity.list = null;
        SignInTest.storedTokens(server);
        SignInTest.grantAll(app);
        PushManager.getInstance(app).registerAgoo();
        CabinetHost.install(app, 6);
        // Started last, after the sign-in state is in place, so the app finds the unit when home
        // opens.
        startUnit("VM01-000001", VIN1);
    }

    @After
    public void tearDown() {
        // controller stays null when a test never opened home, and the destroyed check keeps an
        // already destroyed activity from being taken through pause and stop again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        acu.stop();
        server.stop();
    }

    /**
     * A free port below the ephemeral range: the app keeps dialling the port while no unit
     * listens, and a dial to an ephemeral port on loopback can connect to itself and hold it.
     */
    private static int freePort() {
        // Starts at a random port from 20000 to 24999 and walks upward until one binds; the loop
        // has no upper bound, so it ends only on a successful bind.
        for (int port = 20000 + new java.util.Random().nextInt(5000); ; port++) {
            // Bound to loopback, where the unit listens, and closed by try-with-resources before
            // the number is returned, so the port is free again for the unit.
            try (ServerSocket socket = new ServerSocket(port, 1, java.net.InetAddress.getLoopbackAddress())) {
                return socket.getLocalPort();
            } catch (IOException busy) {
                // next one
            }
        }
    }

    /** The vehicle the cabinet is on now: its control unit on the app's port. */
    private void startUnit(String vehicleId, String vin) {
        acu = AcuStandIn.start(vehicleId, vin, PORT);
        acu.pointAppHere();
    }

    /** Signs in from the stored token as the user would and waits for home's widgets. */
    private HomeActivity openHome() throws InterruptedException {
        controller = SignInTest.openFromLogin(app);
        HomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.rv_left);
        // More than two items are needed because the vehicle widget is the third row, at position
        // 2.
        waitFor(20, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        return home;
    }

    /** Waits until the link to this unit is up (it has been pinged) and its pong named the vehicle. */
    private void waitForLink(String vin) throws InterruptedException {
        // The ping check makes sure the link is to this unit, not one that was there before, and
        // the vin check makes sure its pong has been read.
        waitFor(20, () -> ACUManager.getInstance().isACuConnect() && !pings().isEmpty()
                && vin.equals(ACUManager.getInstance().getCurrentVehicleVin()));
        // waitFor returns quietly on timeout, so the asserts after it are what fail the test.
        assertTrue("no link to the unit of " + vin, ACUManager.getInstance().isACuConnect());
        assertEquals(vin, ACUManager.getInstance().getCurrentVehicleVin());
    }

    private static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms, so seconds * 20 rounds is the given time: waitFor(20, …) polls
        // up to 400 times, idling the main looper each time so that work the app posted there
        // runs.
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // A last idle runs work posted just as the condition became true, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private List<ProxyMessage> pings() {
        return acu.received().stream().filter(m -> m.getCmd() == ProxyMessage.Command.CMD_PING).collect(Collectors.toList());
    }

    private List<ProxyMessage> received(String uri) {
        return acu.received().stream().filter(m -> uri.equals(m.getUri())).collect(Collectors.toList());
    }

    /** A mini-app page's call; returns the bridge reply. */
    private JSONObject call(String action, String param) throws InterruptedException {
        // The result may come later from another thread, so this polls up to 10 s and returns null
        // if nothing came.
        MPNebula.Call call = MPNebula.callAction(action, JSON.parseObject(param), page);
        waitFor(10, () -> !call.results.isEmpty());
        return call.results.isEmpty() ? null : call.results.get(0);
    }

    /** The message the app pushed to the page for this action. */
    private JSONObject pushed(String action) throws InterruptedException {
        // Matches on data.action only; findFirst returns the earliest match, so a test clears
        // page.messages when an earlier message for the same action must not count.
        BooleanSupplier found = () -> page.messages.stream().anyMatch(m -> action.equals(m.getJSONObject("data").getString("action")));
        waitFor(10, found);
        return page.messages.stream().map(m -> m.getJSONObject("data"))
                .filter(d -> action.equals(d.getString("action"))).findFirst().orElse(null);
    }


    /** The vehicle status widget, the third row of home's list. */
    private static View vehicleWidget(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.rv_left);
        // Scrolling and then idling for 500 ms lets row 2 be laid out and bound;
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        list.scrollToPosition(2);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list.findViewHolderForAdapterPosition(2).itemView;
    }

    @Test
    public void linkPingsTakesVehicleFromPongDropsWhenUnitStopsAndReconnectsAfterSilence() throws Exception {
        openHome();
        waitForLink(VIN1);
        // The first ping names its sender, and on a cabinet that is "cabinet".
        assertEquals("cabinet", pings().get(0).getSource());
        // the unit goes away: the app sees the closed connection at once, not after 8 s of silence
        acu.stop();
        waitFor(2, () -> !ACUManager.getInstance().isACuConnect());
        assertFalse(ACUManager.getInstance().isACuConnect());
        // back again, then silent: after 8 s without an answer the app connects anew (and asks
        // the new connection for the vehicle's id2)
        startUnit("VM01-000001", VIN1);
        waitForLink(VIN1);
        // Trigger requests are counted before the unit goes silent; a higher count later shows
        // that the app made a new connection.
        int connects = received(TRIGGER).size();
        acu.setSilent(true);
        // The 20 s window covers the 8 s of silence before the app connects again, plus the time
        // that connect takes.
        waitFor(20, () -> received(TRIGGER).size() > connects);
        assertTrue(received(TRIGGER).size() > connects);
    }

    @Test
    public void miniAppCommandsRoundTripForEachUriAndFailWithoutLink() throws Exception {
        openHome();
        waitForLink(VIN1);
        // Each row is the request uri, its body, the uri of the answer pushed to the page and the
        // expected modeOrVersion; some answers come on a different uri, such as the hardware
        // status request answered on sensors_info.
        String[][] commands = {
                {"/system/work_mode_switch", "{\"rid\":\"s1\",\"mode\":2}", "/system/work_mode_switch/ack", "switch_mode"},
                {"/system/work_mode_query", "{\"rid\":\"q1\"}", "/system/work_mode_query/ack", "mode"},
                {"/system/system_version_query", "{\"rid\":\"v1\"}", "/system/system_version_query/ack", "version"},
                {"/system/init", "{\"udid\":\"VM01-000001\",\"vin\":\"" + VIN1 + "\",\"new_sys_passwd\":\"p1\"}", "/system/init/ack", ""},
                {"/hardware/eol/request", "{\"rid\":\"e1\",\"item\":\"front_camera\"}", "/hardware/eol/response", ""},
                {"/hardware/status/request", "{\"rid\":\"h1\",\"item\":\"lidar\"}", "/automan/biz/auto_vehicle_monitor/sensors_info", ""},
                {TRIGGER, "{\"rid\":\"a1\"}", "/automan/activation/trigger/ack", ""},
                {"/automan/activation/info/ack", "{\"rid\":\"a1\",\"token\":\"t\"}", "/automan/activation/result", ""},
        };
        // data[i] is the answer to row i, checked by index after the loop: data[1] is the mode
        // query, data[2] the version query, data[3] the init, and so on.
        JSONObject[] data = new JSONObject[commands.length];
        for (int i = 0; i < commands.length; i++) {
            String[] c = commands[i];
            JSONObject reply = call("tinyAcuComm", "{\"uri\":\"" + c[0] + "\",\"body\":" + c[1] + "}");
            // The bridge reply tells only whether the request was sent; the unit's answer arrives
            // later as a pushed message.
            assertEquals(c[0], true, reply.getBoolean("success"));
            JSONObject answer = pushed(c[2]);
            assertNotNull(c[0] + " got no answer", answer);
            assertEquals(c[0], true, answer.getBoolean("success"));
            assertEquals(c[3], answer.getString("modeOrVersion"));
            assertEquals("VM01-000001", answer.getString("vehicleUDID"));
            data[i] = JSON.parseObject(answer.getString("data"));
        }
        assertEquals(2, data[1].getIntValue("mode"));
        assertEquals("1.0.0", data[2].getString("version"));
        assertEquals("success", data[3].getString("message"));
        // Only the leading characters of bytesContext are compared.
        assertTrue(data[4].getString("bytesContext").startsWith("iVBORw0KGgo"));
        assertEquals("lidar", ((java.util.Map<?, ?>) data[5].getJSONArray("sensors").get(0)).get("name"));
        assertEquals("a1", data[6].getString("rid"));
        assertEquals(true, data[7].getBoolean("activated"));
        // the unit is off: the page is told the link cannot be made
        acu.stop();
        waitFor(5, () -> !ACUManager.getInstance().isACuConnect());
        // Cleared so that pushed sees only messages sent after the unit stopped.
        page.messages.clear();
        call("tinyAcuComm", "{\"uri\":\"/system/work_mode_query\",\"body\":{\"rid\":\"q2\"}}");
        // The failure is pushed under the request uri itself, not under the ack uri that the
        // successful answers used.
        JSONObject failed = pushed("/system/work_mode_query");
        assertEquals(false, failed.getBoolean("success"));
        // The exact failure text the app pushes is compared.
        assertEquals("无法建立与ACU的连接", failed.getString("message"));
    }

    @Test
    public void connectAsksTheActivationTriggerForId2AndVin() throws Exception {
        openHome();
        waitForLink(VIN1);
        // id2 comes from the answer to the trigger, after the link is up, so it is waited for
        // separately.
        waitFor(10, () -> acu.id2().equals(ACUManager.getInstance().getCurrentVehicleId2()));
        assertEquals("ID2-VM01-000001", ACUManager.getInstance().getCurrentVehicleId2());
        JSONObject body = JSON.parseObject(received(TRIGGER).get(0).getBody().toStringUtf8());
        // The rid must look like "/12/34": a slash, digits, a slash, digits.
        assertTrue(body.getString("rid"), body.getString("rid").matches("/\\d+/\\d+"));
        // udid is sent empty, while the unit's own answer gives the id2 checked above.
        assertEquals("", body.getString("udid"));
    }

    @Test
    public void vehicleWidgetShowsRegisteredChecksOrUnregisteredForTheUnitsVin() throws Exception {
        HomeActivity home = openHome();
        waitForLink(VIN1);
        waitFor(10, () -> acu.id2().equals(ACUManager.getInstance().getCurrentVehicleId2()));
        View widget = vehicleWidget(home);
        // Clicking refresh makes the widget ask the gateway, which answers with the checks shown
        // as named rows.
        widget.findViewById(R.id.tv_update_status).performClick();
        waitFor(10, () -> AppStart.findByName(widget, "底盘检查") != null);
        assertEquals("进度结果", ((TextView) widget.findViewById(R.id.tv_group_name)).getText().toString());
        assertNotNull(AppStart.findByName(widget, "柜体检查"));
        assertNotNull(AppStart.findByName(widget, "传感器检查"));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_acceptance).getVisibility());
        widget.findViewById(R.id.tv_acceptance).performClick();
        // The acceptance button starts this fixed app id, passing the acceptance token in the
        // query.
        assertEquals("2021011200000005", MPNebula.getLastStartedAppId());
        String query = MPNebula.getLastStartParams().getString("query");
        assertTrue(query, query.contains("app_token=tk-accept&"));
        // the registration is stored for the app and, on a cabinet, in the shared file
        JSONObject stored = JSON.parseObject(StorageUtil.decryptGet("vehicleInfo"));
        assertEquals(VIN1, stored.getString("vin"));
        assertEquals("ID2-VM01-000001", stored.getString("id2"));
        assertEquals("VM01-000001", stored.getString("vehicleUDID"));
        assertEquals("CM01", stored.getString("cabinetModelName"));
        // The decrypted store and the shared file must hold the same JSON.
        assertEquals(stored, JSON.parseObject(StorageUtil.readFile("vehicleInfo")));
        // the cabinet is moved to a vehicle the gateway does not know
        acu.stop();
        startUnit("VM01-000002", VIN2);
        waitForLink(VIN2);
        widget.findViewById(R.id.tv_update_status).performClick();
        // After the move, the heading gains the unregistered mark, a register entry appears and
        // the stored vehicle info is emptied.
        waitFor(10, () -> AppStart.findByName(widget, "进度结果 (未注册)") != null);
        assertNotNull(AppStart.findByName(widget, "注册车辆"));
        assertEquals("", StorageUtil.decryptGet("vehicleInfo"));
    }

    @Test
    public void resumeDropsStoredVehicleInfoOfAnotherVehicle() throws Exception {
        // left by an earlier registration on vehicle 1
        String info = "{\"vin\":\"" + VIN1 + "\",\"vehicleUDID\":\"VM01-000001\",\"cabinetModelName\":\"CM01\"}";
        // Seeds the shared file as an earlier registration on vehicle 1 would leave it.
        StorageUtil.shareFile(info, "vehicleInfo");
        openHome();
        waitForLink(VIN1);
        controller.pause().resume();
        // Resuming on the vehicle the file names leaves the file as it was.
        assertEquals(info, StorageUtil.readFile("vehicleInfo"));
        assertEquals(VIN1, ACUManager.getInstance().getLocalVin());
        acu.stop();
        startUnit("VM01-000002", VIN2);
        waitForLink(VIN2);
        controller.pause().resume();
        // Resuming on another vehicle empties the file.
        assertEquals("", StorageUtil.readFile("vehicleInfo"));
    }

    @Test
    public void wifiActionsReportAndRestartTheLink() throws Exception {
        openHome();
        waitForLink(VIN1);
        // on the vehicle's Wi-Fi
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The shadows make the app see Wi-Fi connected, with the vehicle id as its SSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("VM01-000001");
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject up = call("tinyWifiConnection", "{\"wifi_name\":\"VM01-000001\"}");
        assertEquals(true, up.getBoolean("success"));
        assertEquals("连接成功", up.getString("message"));
        acu.stop();
        waitFor(5, () -> !ACUManager.getInstance().isACuConnect());
        JSONObject down = call("tinyWifiConnection", "{\"wifi_name\":\"VM01-000001\"}");
        assertEquals(false, down.getBoolean("success"));
        // With Wi-Fi up but the unit gone, the reply reports each side apart and gives the
        // heartbeat failure as the reason.
        assertEquals(true, down.getBoolean("wifi_status"));
        assertEquals(false, down.getBoolean("acu_status"));
        assertEquals("失败原因：建立心跳失败", down.getString("acu_msg"));
        // the unit is back; the mini-app asks for the link
        startUnit("VM01-000001", VIN1);
        MPNebula.callAction("tinyConnectAcu", new JSONObject(), page);
        waitForLink(VIN1);
        // Disconnecting Wi-Fi turns Wi-Fi off and drops the link at once, as the asserts right
        // after it show.
        MPNebula.callAction("tinyDisConnectWifi", new JSONObject(), page);
        assertFalse(wifi.isWifiEnabled());
        // the link stays down, unpinged, across heartbeats until the mini-app asks for it again
        assertFalse(ACUManager.getInstance().isACuConnect());
        int pinged = pings().size();
        // This wait is expected to time out: the link must stay down for 4 s, and the unchanged
        // ping count shows that no heartbeat went out.
        waitFor(4, () -> ACUManager.getInstance().isACuConnect());
        assertFalse(ACUManager.getInstance().isACuConnect());
        assertEquals(pinged, pings().size());
        MPNebula.callAction("tinyConnectAcu", new JSONObject(), page);
        waitForLink(VIN1);
    }

    @Test
    public void debugScreenButtonsAndAcuServiceReachTheUnit() throws Exception {
        Intent screen = new Intent(app, TestActivity.class);
        // resolveActivity returns null when the manifest does not declare the activity.
        assertNotNull(app.getPackageManager().resolveActivity(screen, 0));
        TestActivity test = Robolectric.buildActivity(TestActivity.class, screen).setup().get();
        // TestActivity alone brings the link up; home is never opened here, so controller stays
        // null for tearDown.
        waitForLink(VIN1);
        test.findViewById(R.id.tv_start_4g_connect).performClick();
        // The 4G button sends a trigger whose body carries this fixed text, which the wait looks
        // for.
        waitFor(5, () -> received(TRIGGER).stream().anyMatch(m -> m.getBody().toStringUtf8().contains("/1657868396152/280")));
        assertTrue(received(TRIGGER).stream().anyMatch(m -> m.getBody().toStringUtf8().contains("/1657868396152/280")));
        test.findViewById(R.id.tv_start_wifi_connect).performClick();
        waitFor(5, () -> !received("/system/init").isEmpty());
        // The body bytes are parsed as a SystemInit, and the vin and cabinet udid are the fixed
        // values the Wi-Fi button sends.
        SystemInit init = SystemInit.parseFrom(received("/system/init").get(0).getBody());
        assertEquals("EV-052-VIN", init.getVin());
        assertEquals("GT01-GT-01010", init.getCabinetUdid());
        // the service wrapper, bound as a local service
        Intent service = new Intent(app, AcuService.class);
        assertNotNull(app.getPackageManager().resolveService(service, 0));
        // onBind returns the local binder, and getService gives the service instance whose method
        // is then called directly.
        AcuService acuService = ((AcuService.MyBinder) Robolectric.buildService(AcuService.class, service).create()
                .get().onBind(service)).getService();
        JSONObject query = new JSONObject();
        query.put("uri", "/system/system_version_query");
        // The body goes in as a JSON string, while the tinyAcuComm calls above pass it as an
        // object.
        query.put("body", "{\"rid\":\"svc\"}");
        acuService.tinySendData(query);
        waitFor(5, () -> !received("/system/system_version_query").isEmpty());
        // Exactly one request reached the unit, so the service sent it once.
        assertEquals(1, received("/system/system_version_query").size());
        // The disconnect button turns Wi-Fi off and drops the link, as the asserts below check.
        test.findViewById(R.id.tv_disconnect).performClick();
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(ACUManager.getInstance().isACuConnect());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void vehicleWidgetRefreshedAfterChecksFinishShowsOnlyTheNewChecks() throws Exception {
        HomeActivity home = openHome();
        waitForLink(VIN1);
        // the gateway answers a check still running, then every check finished and no token
        String[] answer = {"{\"acceptanceAppToken\":\"tk-accept\",\"checkResult\":{\"底盘检查\":\"0\"}}"};
        VehicleStatusAdapter adapter = new VehicleStatusAdapter();
        // The listener answers at once with the current answer[0], so each click updates the row
        // before the next assert.
        adapter.setVehicleProgressListener((context, callback) ->
                callback.refreshVehicleStatus(true, VehicleStatusAdapter.VIEW_VEHICLE_PROGRESS, answer[0]));
        // The adapter is bound outside home's list, directly at position 2 with an empty bean, so
        // only the listener's answer fills the row.
        RecyclerView.ViewHolder row = adapter.getViewHolder(home.findViewById(R.id.rv_left));
        ((com.aliyun.damo.adlab.nasa.common.customView.rv.IBaseMultipleAdapter) adapter)
                .onBindViewHolder(home, row, 2, new com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean());
        row.itemView.findViewById(R.id.tv_update_status).performClick();
        // With a check still running, acceptance stays hidden even though a token came.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_acceptance).getVisibility());
        answer[0] = "{\"checkResult\":{\"底盘检查\":\"1\"}}";
        row.itemView.findViewById(R.id.tv_update_status).performClick();
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_acceptance).getVisibility());
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) row.itemView.getBackground()).getColor());
        // performClick returns false when no click listener is set, so the finished row without a
        // token has no acceptance action.
        assertFalse(row.itemView.findViewById(R.id.tv_acceptance).performClick());
    }

    @Test
    public void clientClosesAFailedConnectAndKeepsConcurrentFramesWhole() throws Exception {
        // nothing listens on the first port, a plain peer on the second
        System.setProperty("nasa.acu.port", String.valueOf(freePort()));
        SocketClient refused = new SocketClient();
        try (ServerSocket peer = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("nasa.acu.port", String.valueOf(peer.getLocalPort()));
            SocketClient client = new SocketClient();
            acu.pointAppHere();
            refused.connect();
            waitFor(10, () -> !refused.isConnecting());
            // Reads the private socket field by reflection to check that the failed connect left
            // it closed.
            java.lang.reflect.Field socket = SocketClient.class.getDeclaredField("socket");
            socket.setAccessible(true);
            assertTrue(((java.net.Socket) socket.get(refused)).isClosed());

            client.setListener(new ReceiveMsgListener() {
                @Override
                public void receiveMsg(byte[] data) {
                }

                @Override
                public void connectSuccess() {
                }
            });
            client.connect();
            java.net.Socket accepted = peer.accept();
            // The 10 s read timeout makes a missing frame fail the read instead of blocking it.
            accepted.setSoTimeout(10000);
            waitFor(5, client::isConnected);
            Thread.sleep(200);
            for (int i = 0; i < 100; i++) {
                // Each body is 20000 bytes filled with the value i, distinct for every i below
                // 100, so bytes from two frames mixed together would show up as unequal bytes.
                byte[] body = new byte[20000];
                java.util.Arrays.fill(body, (byte) i);
                client.send(body);
            }
            java.io.DataInputStream in = new java.io.DataInputStream(accepted.getInputStream());
            for (int i = 0; i < 100; i++) {
                // Each frame must start with readInt's big-endian length, 20000, followed by
                // exactly that many bytes of one value.
                assertEquals(20000, in.readInt());
                byte[] body = new byte[20000];
                in.readFully(body);
                for (byte b : body) {
                    assertEquals(body[0], b);
                }
            }
            // The client is stopped before the accepted socket is closed, and the peer closes when
            // the try block ends.
            client.stopSocket();
            accepted.close();
        }
    }
}
