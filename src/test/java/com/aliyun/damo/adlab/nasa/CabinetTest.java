/*
 * Robolectric tests that drive the Hardware facade against the manager app that CabinetHost
 * installs and the app binds over a service connection. StandInServer and AcuStandIn also run for
 * each test. Each cabinet test first calls startCabinet, which resets static state left by earlier
 * tests, signs in, opens HomeActivity and waits until the manager app holds the app's listener.
 * Blocking calls run through off, which keeps a worker busy while the main looper and its clock
 * advance. Callback forms go through async and waitFor, since their answers are posted to the main
 * thread. NAME_ASCENDING ordering puts the "withTheManagerApp…" test last, because it leaves the
 * binding unusable.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.hardware.HardwareCodeInfo;
import com.aliyun.damo.adlab.nasa.base.hardware.HardwareHelper;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.milavan.cabinet.hardware.common.command.CommandCall;
import com.milavan.cabinet.hardware.common.command.CommandUtil;
import com.milavan.cabinet.hardware.common.response.Callback;
import com.milavan.cabinet.hardware.common.response.locker.BatchOpenBoxAndQueryResponse;
import com.milavan.cabinet.hardware.common.response.locker.BatchOpenBoxResponse;
import com.milavan.cabinet.hardware.common.response.locker.BatchQueryBoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.OpenBoxResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.DongChengElectricityMeterResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.DongChengMonitorHostStatusResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.ElectricityMeterResponse;
import com.milavan.cabinet.hardware.common.response.peripheral.MonitorHostStatusResponse;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.response.ResponseError;
import com.milavan.cabinet.hardware.common.response.host.BoxGroupInfoData;
import com.milavan.cabinet.hardware.common.response.locker.BoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.nvr.NvrCapturePhotoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrInspectRequest;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttReturnWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoSnippetMqttModel;
import com.milavan.cabinet.hardware.common.response.scanner.ScannerListener;
import com.milavan.hardwarenavigation.Hardware;
import com.milavan.hardwarenavigation.HardwareNavigatorImp;
import com.milavan.iot.communication.ReportCallback;
import com.milavan.iot.communication.entity.ReportEvent;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.acu.AcuStandIn;
import standin.cabinet.CabinetHost;
import standin.cabinet.CabinetStandIn;
import standin.server.StandInServer;

/**
 * Issue 8: the cabinet's hardware through its manager app over Binder, on a cabinet whose home
 * screen started as the user would; the manager app is the stand-in, with the app's default 8
 * boxes. The failure test runs last: it leaves the app without its manager app.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CabinetTest {
    /**
     * Box count given to CabinetHost.install and attend. Box numbers are built as "Z0" + i, so Z01
     * to Z08 stay valid only while this is at most 9.
     */
    private static final int BOXES = 8;
    /**
     * Code that attend has the staff scan during the self-check.
     */
    private static final String TEST_CODE = "adlabScanner123456";
    private StandInServer server;
    private AcuStandIn acu;
    private Application app;
    private CabinetStandIn cabinet;
    /**
     * Held so tearDown can take home through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> home;
    /**
     * Receives what the app pushes to the mini-app page. checkResult reads page.messages and then
     * clears it, so results from earlier runs in the same test are not read twice.
     */
    private final MPNebula.Page page = new MPNebula.Page("1.0.0");

    /** Home on a cabinet, with the control unit and the manager app, once Hardware hears it. */
    private void startCabinet() throws Exception {
        server = StandInServer.start();
        acu = AcuStandIn.start("VEHICLE-001", "LVTEST00000000001");
        // Runs before the application object is read and storage is cleared, so home starts
        // against this control unit.
        acu.pointAppHere();
        app = RuntimeEnvironment.getApplication();
        // Static state survives between tests in one JVM: stored values, the token-refresh flag
        // and HomeActivity.list are reset so each test starts as a fresh sign-in.
        StorageUtil.clear();
        AccountProxy.isRefreshing.set(false);
        HomeActivity.list = null;
        // Puts the app in cabinet mode before home opens.
        MyApplication.isCabient = true;
        // The manager app is installed before sign-in and home, so it is present when the app
        // binds.
        cabinet = CabinetHost.install(app, BOXES);
        SignInTest.storedTokens(server);
        SignInTest.grantAll(app);
        PushManager.getInstance(app).registerAgoo();
        home = SignInTest.openFromLogin(app);
        // waitFor returns quietly on timeout, so the assertion below is what fails a cabinet that
        // never heard from the app.
        waitFor(() -> cabinet.hasListener());
        assertTrue("the app registered with the manager app", cabinet.hasListener());
    }

    @After
    public void tearDown() {
        // stops home's single-device check, which would otherwise sign the next test out
        if (home != null) {
            home.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        if (acu != null) {
            acu.stop();
        }
    }

    /** Waits up to 20 s, running what the app posts to the main thread. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. Each round runs the tasks the app has posted to
        // the main looper, which is where callbacks and UI work land.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs a blocking call off the main thread, as the app's workers do, while the main thread and its clock run;
     * a call still blocked after that fails the test.
     */
    private static <T> T off(Callable<T> call) throws Exception {
        // The blocking call must not run on the test thread, because that thread also has to drive
        // the main looper the call may depend on.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Each round sleeps 50 ms of real time but advances the looper clock by 100 ms. Timeouts
        // measured on that clock therefore run about twice as fast: 400 rounds give 20 s of real
        // time and 40 s on the looper.
        for (int i = 0; i < 400 && !task.isDone(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A call still blocked after the loop throws TimeoutException here. An exception thrown by
        // the call comes back wrapped in ExecutionException; either way the test fails.
        return task.get(1, TimeUnit.SECONDS);
    }

    /** What an async Hardware call hands its callback (delivered on the main thread). */
    private static <T extends Response> T async(Consumer<Callback<T>> call) throws InterruptedException {
        AtomicReference<T> got = new AtomicReference<>();
        // The callback only stores the response, so any non-null answer ends the wait.
        call.accept(got::set);
        waitFor(() -> got.get() != null);
        // Null if no answer came within 20 s. The caller's next dereference then fails the test.
        return got.get();
    }

    /** The self-check's final result as the mini-app page gets it: action (the uri) and data. */
    private JSONObject checkResult() throws InterruptedException {
        // A final result is a message whose inner data string names checkResult but no longer
        // contains CHECKING, which skips the in-progress updates pushed before the verdict.
        java.util.function.Supplier<JSONObject> done = () -> page.messages.stream().map(m -> m.getJSONObject("data"))
                .filter(d -> d != null && d.getString("data") != null && d.getString("data").contains("checkResult")
                        && !d.getString("data").contains("CHECKING")).findFirst().orElse(null);
        waitFor(() -> done.get() != null);
        JSONObject result = done.get();
        // Cleared so that the next checkResult in the same test waits for a new verdict.
        page.messages.clear();
        return result;
    }

    @Test
    public void appBindsTheManagerAppOffTheMainThreadAndItsRepliesComeBack() throws Exception {
        startCabinet();
        // A non-empty list means the app bound the manager app's service.
        assertFalse(Shadows.shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals("stand-in cabinet", Hardware.getVendorName());
        assertEquals("1.0.0", Hardware.getAppVersion());
    }

    @Test
    public void checkFromAMiniAppPassesWithDoorsShutAndFailsWithABoxLeftOpen() throws Exception {
        startCabinet();
        String uri = "/automan/cabinet/check";
        // box check: every door opens, the staff shut them and scan the test code
        CabinetHost.attend(cabinet, BOXES, null, TEST_CODE);
        MPNebula.Call call = MPNebula.callAction("tinyAcuComm",
                JSON.parseObject("{uri:'" + uri + "',cabinet:1,body:{req_cnt:1,secondaryCmd:9}}"), page);
        // The action's immediate result only confirms the request was taken. The verdict arrives
        // later as a page message, read by checkResult.
        waitFor(() -> !call.results.isEmpty());
        assertTrue(call.results.get(0).getBoolean("success"));
        JSONObject pass = checkResult();
        assertEquals(uri, pass.getString("action"));
        JSONObject data = JSON.parseObject(pass.getString("data"));
        assertEquals("PASS", data.getString("checkResult"));
        assertTrue(data.getJSONArray("items").isEmpty());
        // With BOXES = 8 this checks Z01 to Z08, all shut again after the check.
        for (int i = 1; i <= BOXES; i++) {
            assertFalse(cabinet.isOpen("Z0" + i));
        }
        // a config without checkScanner checks as if it had none
        CabinetHost.attend(cabinet, BOXES, null, TEST_CODE);
        // Same uri with an empty config object: the check still passes with every door shut.
        MPNebula.callAction("tinyAcuComm",
                JSON.parseObject("{uri:'" + uri + "',cabinet:1,body:{req_cnt:5,secondaryCmd:9,config:{}}}"), page);
        assertEquals("PASS", JSON.parseObject(checkResult().getString("data")).getString("checkResult"));
        // scanner check with Z03 left open: the close check fails with the lock item
        CabinetHost.attend(cabinet, BOXES, "Z03", TEST_CODE);
        MPNebula.callAction("tinyAcuComm",
                JSON.parseObject("{uri:'" + uri + "',cabinet:1,body:{req_cnt:2,secondaryCmd:1}}"), page);
        JSONObject fail = checkResult();
        assertEquals(uri, fail.getString("action"));
        data = JSON.parseObject(fail.getString("data"));
        assertEquals("FAIL", data.getString("checkResult"));
        // One failing item. Its description starting "opened = 1 closed 7" accounts for all 8
        // boxes: 1 left open and 7 shut.
        assertEquals(1, data.getJSONArray("items").size());
        JSONObject item = (JSONObject) data.getJSONArray("items").get(0);
        // The int cast makes both arguments primitive, so the numbers are compared rather than an
        // int against an Integer object.
        assertEquals(HardwareCodeInfo.LOCK_CLOSE_ERROR_CODE, (int) item.getInteger("code"));
        assertTrue(item.getString("desc"), item.getString("desc").startsWith("opened = 1 closed 7"));
    }

    @Test
    public void scannerModesStartStopAndPushedResults() throws Exception {
        startCabinet();
        // The listener may append from a thread other than the test thread, so a copy-on-write
        // list is used.
        List<String> scans = new CopyOnWriteArrayList<>();
        ScannerListener listener = scans::add;
        Hardware.addScannerListener(listener);
        assertTrue(Hardware.toggleQRCode(false).isSuccess());
        assertTrue(Hardware.toggleBarcode(true).isSuccess());
        assertTrue(Hardware.toggleContinuousScan(true).isSuccess());
        // The manager app rejects a read before startScan, and nothing reaches the listener.
        assertFalse("not scanning yet", cabinet.scan("early"));
        assertTrue(Hardware.startScan().isSuccess());
        assertTrue(cabinet.scan("A-1") && cabinet.scan("B-2"));
        waitFor(() -> scans.size() == 2);
        assertEquals(Arrays.asList("A-1", "B-2"), scans);
        // QR mode was switched off by the first toggle.
        assertFalse(cabinet.qrCode());
        // async forms: the answer reaches the callback
        assertTrue(async((Callback<Response> cb) -> Hardware.toggleContinuousScan(false, cb)).isSuccess());
        assertTrue(async((Callback<Response> cb) -> Hardware.toggleQRCode(true, cb)).isSuccess());
        assertTrue(async((Callback<Response> cb) -> Hardware.toggleBarcode(false, cb)).isSuccess());
        assertTrue(async((Callback<Response> cb) -> Hardware.startScan(cb)).isSuccess());
        assertTrue(cabinet.qrCode() && !cabinet.barcode() && !cabinet.continuous());
        // without continuous mode one read stops the scanner
        assertTrue(cabinet.scan("C-3"));
        assertFalse(cabinet.scan("D-4"));
        assertTrue(async((Callback<Response> cb) -> Hardware.startScan(cb)).isSuccess());
        assertTrue(async((Callback<Response> cb) -> Hardware.stopScan(cb)).isSuccess());
        assertFalse(cabinet.scanning());
        assertTrue(Hardware.startScan().isSuccess());
        // E-5 is still accepted by the scanner after startScan, but with the listener removed it
        // must not arrive. The sleep and idle give it a chance to arrive if it were going to.
        Hardware.removeScannerListener(listener);
        assertTrue(cabinet.scan("E-5"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("A-1", "B-2", "C-3"), scans);
        assertTrue(Hardware.stopScan().isSuccess());
    }

    @Test
    public void everyOtherHardwareCallAnswersFromTheManagerApp() throws Exception {
        startCabinet();
        assertTrue(Hardware.rebootMonitorHost(0).isSuccess());
        assertTrue(async((Callback<Response> cb) -> Hardware.rebootMonitorHost(0, cb)).isSuccess());
        assertTrue(Hardware.rebootSystem(0).isSuccess());
        assertTrue(async((Callback<Response> cb) -> Hardware.rebootSystem(0, cb)).isSuccess());
        // Each reboot was requested twice, once sync and once through its callback.
        assertEquals(2, cabinet.monitorHostReboots());
        assertEquals(2, cabinet.systemReboots());
        assertEquals("AC-1", Hardware.getAssertsCode().getAssetsCodeList().get(0).getAssetsCode());
        // Per the humidity rule tested below, 550 reads as 55.0 % in tenths of a percent.
        assertEquals(235, Hardware.queryMonitorHostStatus().getTemperature());
        assertEquals(550, async((Callback<MonitorHostStatusResponse> cb) -> Hardware.queryMonitorHostStatus(cb))
                .getHumidity());
        // The sync form's return is not checked. The lamps' state in the cabinet is awaited
        // instead.
        Hardware.toggleAllLamps(true);
        waitFor(cabinet::lampsOn);
        assertTrue(async((Callback<Response> cb) -> Hardware.toggleAllLamps(false, cb)).isSuccess());
        assertFalse(cabinet.lampsOn());
        Hardware.addSubCabinetNo("2");
        // Adding sub-cabinet "2" takes effect asynchronously, so the group count is polled from 1
        // to 2, and back to 1 after removal.
        waitFor(() -> Hardware.getBoxGroupInfo().getBoxGroupInfoDataList().size() == 2);
        Hardware.removeSubCabinetNo("2");
        waitFor(() -> Hardware.getBoxGroupInfo().getBoxGroupInfoDataList().size() == 1);
        List<BoxGroupInfoData> groups = Hardware.getBoxGroupInfo().getBoxGroupInfoDataList();
        assertEquals(1, groups.size());
        assertEquals(BOXES, groups.get(0).getBoxGroupCount());
        // The changed type is written back through setBoxGroupInfo and then read again from the
        // manager app.
        groups.get(0).setBoxGroupType("rear");
        assertTrue(Hardware.setBoxGroupInfo(groups).isSuccess());
        assertEquals("rear", Hardware.getBoxGroupInfo().getBoxGroupInfoDataList().get(0).getBoxGroupType());
        int illegal = ResponseError.ERROR_ILLEGAL_ARGUMENT.getCode();
        // An empty group list is refused with the illegal-argument code rather than accepted.
        assertEquals(illegal, Hardware.setBoxGroupInfo(new ArrayList<>()).getCode());
        assertEquals("SN-1", Hardware.getControlBoardSNCode("1").getControlBoardSNData().getSnCode());
        assertTrue(Hardware.setControlBoardSNCode("1", "SN-9").isSuccess());
        assertEquals("SN-9", Hardware.getControlBoardSNCode("1").getControlBoardSNData().getSnCode());
        // Board "7" is unknown to the manager app, so it gets the illegal-argument code.
        assertEquals(illegal, Hardware.getControlBoardSNCode("7").getCode());

        // lockers
        assertTrue(Hardware.openBox("Z01").isSuccess());
        assertTrue(cabinet.isOpen("Z01"));
        // Z99 lies outside the 8 installed boxes.
        assertEquals(illegal, async((Callback<OpenBoxResponse> cb) -> Hardware.openBox("Z99", cb)).getCode());
        assertTrue(async((Callback<OpenBoxResponse> cb) -> Hardware.openBox("Z02", cb)).isSuccess());
        assertEquals(2, async((Callback<BatchOpenBoxResponse> cb)
                -> Hardware.batchOpenBox(Arrays.asList("Z03", "Z04"), cb)).getOpenBoxResponseList().size());
        assertEquals(BoxStatusResponse.OPENED, Hardware.openBoxAndWaitForOpening("Z05").getDoorStatus());
        assertEquals(BoxStatusResponse.OPENED, async((Callback<BoxStatusResponse> cb)
                -> Hardware.openBoxAndWaitForOpening("Z06", cb)).getDoorStatus());
        assertEquals(BoxStatusResponse.OPENED, async((Callback<BatchOpenBoxAndQueryResponse> cb)
                -> Hardware.batchOpenBoxAndWaitForOpening(Arrays.asList("Z07"), cb)).getBoxStatusResponseList()
                .get(0).getDoorStatus());
        // Shuts the door from the cabinet side, as staff would.
        cabinet.closeBox("Z01");
        assertEquals(BoxStatusResponse.CLOSED, Hardware.queryBoxStatus("Z01").getDoorStatus());
        List<BoxStatusResponse> batch = Hardware.batchQueryBoxStatus(Arrays.asList("Z01", "Z02"))
                .getBoxStatusResponseList();
        // Z01 was just shut, while Z02 is still open from its earlier openBox.
        assertEquals(BoxStatusResponse.CLOSED, batch.get(0).getDoorStatus());
        assertEquals(BoxStatusResponse.OPENED, batch.get(1).getDoorStatus());
        // Group "1" holds every one of the 8 boxes.
        assertEquals(BOXES, Hardware.queryBoxGroupStatus("1").getBoxStatusDataList().size());
        assertEquals(BoxStatusResponse.OPENED, async((Callback<BoxStatusResponse> cb)
                -> Hardware.queryBoxOpeningStatus("Z02", 2, cb)).getDoorStatus());
        // The closing query is registered before the door shuts. Its callback fires only once
        // closeBox has shut Z02.
        AtomicReference<BoxStatusResponse> closing = new AtomicReference<>();
        Hardware.queryBoxClosingStatus("Z02", 10, closing::set);
        cabinet.closeBox("Z02");
        waitFor(() -> closing.get() != null);
        assertEquals(BoxStatusResponse.CLOSED, closing.get().getDoorStatus());
        // Sequence "3" of asset AC-1 resolves to box Z03.
        assertEquals("Z03", async((Callback<BoxStatusResponse> cb)
                -> Hardware.queryBoxStatusBySequence("AC-1", "3", 2, cb)).getBoxNo());

        // meter and NVR
        assertEquals(1024.5f, Hardware.queryElectricityMeter().getTotalConsumption(), 0.01f);
        assertEquals(1024.5f, async((Callback<ElectricityMeterResponse> cb) -> Hardware.queryElectricityMeter(cb))
                .getTotalConsumption(), 0.01f);
        NvrPictureMqttModel picture = new NvrPictureMqttModel();
        picture.setChannel("1");
        picture.setDmcDeviceId("nvr-1");
        picture.setTimePoints(new ArrayList<>(Arrays.asList(1000L)));
        NvrPictureMqttWrapper pictures = new NvrPictureMqttWrapper();
        pictures.setPictures(new ArrayList<>(Arrays.asList(picture)));
        // The path is built as nvr/<device>/<channel>/<time point>.jpg: device nvr-1, channel 1
        // and time 1000 give this value.
        String path = "nvr/nvr-1/1/1000.jpg";
        assertEquals(path, Hardware.getNvrPictures(pictures).getPictures().get(0).getChannel1path().get(0));
        // the navigator's callback form runs the same query
        HardwareNavigatorImp navigator = navigator();
        AtomicReference<NvrPictureMqttReturnWrapper> found = new AtomicReference<>();
        navigator.getNvrPictures(pictures, found::set);
        waitFor(() -> found.get() != null);
        assertEquals(path, found.get().getPictures().get(0).getChannel1path().get(0));
        NvrVideoSnippetMqttModel span = new NvrVideoSnippetMqttModel();
        span.setStartTime(10);
        span.setEndTime(20);
        NvrVideoMqttModel video = new NvrVideoMqttModel();
        video.setChannel("2");
        video.setDmcDeviceId("nvr-1");
        video.setTimeInfos(new ArrayList<>(Arrays.asList(span)));
        NvrVideoMqttWrapper videos = new NvrVideoMqttWrapper();
        videos.setVideos(new ArrayList<>(Arrays.asList(video)));
        // Videos follow nvr/<device>/<channel>/<start>-<end>.mp4: nvr-1, channel 2 and the span 10
        // to 20.
        assertEquals("nvr/nvr-1/2/10-20.mp4", Hardware.getNvrVideos(videos).getVideos().get(0).getPath());
        NvrCapturePhotoMqttWrapper photo = new NvrCapturePhotoMqttWrapper();
        photo.monitor = "cam-1";
        photo.timePoint = 5;
        // Capture photos follow nvr/<monitor>/<time point>.jpg: cam-1 at 5.
        assertEquals("nvr/cam-1/5.jpg", Hardware.getNvrCapturePhotos(photo).pic);
        NvrInspectRequest inspect = new NvrInspectRequest();
        inspect.setDmcDeviceId("nvr-1");
        // Error code 0 for the inspect request.
        assertEquals(0, Hardware.inspectNvr(inspect).getErrorCode());
    }

    @Test
    public void commandCallHandsTheManagerAppsAnswerToItsCallback() throws Exception {
        startCabinet();
        // a manager app that answers a report through its callback: the event, its data the reply
        CabinetStandIn answering = new CabinetStandIn(BOXES) {
            @Override
            public String report(String identifier, String data, ReportCallback callback) {
                ReportEvent event = JSON.parseObject(data, ReportEvent.class);
                event.data = "stand-in cabinet";
                try {
                    callback.onSuccess(JSON.toJSONString(event));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
                return super.report(identifier, data, callback);
            }
        };
        ComponentName component = new ComponentName(CabinetStandIn.PACKAGE, CabinetStandIn.SERVICE);
        // Every bound connection is handed the answering binder, so the client talks to it from
        // now on.
        for (ServiceConnection connection : Shadows.shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(component, answering);
        }
        // Gives the client time to take up the new binder.
        Thread.sleep(200);
        AtomicReference<String> answer = new AtomicReference<>();
        // The command call blocks until answered, so it runs through off.
        off(() -> {
            new CommandCall<String>().callSyncBasicCallBack(null, CommandUtil.createGetVendorNameCommand(), answer::set);
            return null;
        });
        assertEquals("stand-in cabinet", answer.get());
    }

    @Test
    public void repliesMissingOrOddInTheirDataStillReadAndWrite() {
        // batch replies without data write their JSON with no boxes
        String failed = "{\"errorCode\":3,\"errorMessage\":\"illegal\"}";
        // Error code 3 with no data: toJsonString still writes an empty data array instead of
        // failing.
        assertTrue(JSON.parseObject(new BatchQueryBoxStatusResponse(failed).toJsonString()).getJSONArray("data").isEmpty());
        assertTrue(JSON.parseObject(new BatchOpenBoxAndQueryResponse(failed).toJsonString()).getJSONArray("data").isEmpty());
        // the other vendor's meter: a missing, empty or unreadable reading is the -1 no-value marker
        assertEquals(123.45f, meter("{\"Reading\":\"123.45\"}").getTotalConsumption(), 0.001f);
        assertEquals(-1f, meter("{}").getTotalConsumption(), 0f);
        assertEquals(-1f, meter("{\"Reading\":\"\"}").getTotalConsumption(), 0f);
        assertEquals(-1f, meter("{\"Reading\":\"n/a\"}").getTotalConsumption(), 0f);
        // its environment controller's humidity, a whole percent, reads in 0.1 % as the contract says
        assertEquals(550, new DongChengMonitorHostStatusResponse("{\"errorCode\":0,\"data\":{\"workingHumidity\":55}}")
                .getHumidity());
    }

    /**
     * Wraps the data part in a success envelope with error code 0, so only the reading varies
     * between cases.
     */
    private static DongChengElectricityMeterResponse meter(String data) {
        return new DongChengElectricityMeterResponse("{\"errorCode\":0,\"data\":" + data + "}");
    }

    @Test
    public void helperShortcutsDriveLampsRebootsAndScanner() throws Exception {
        startCabinet();
        HardwareHelper.turnOnLamp();
        waitFor(cabinet::lampsOn);
        assertTrue(cabinet.lampsOn());
        HardwareHelper.turnOffLamp();
        waitFor(() -> !cabinet.lampsOn());
        assertFalse(cabinet.lampsOn());
        // A single reboot call is expected to trigger both a monitor-host reboot and a system
        // reboot, once each.
        HardwareHelper.reboot(0);
        waitFor(() -> cabinet.monitorHostReboots() == 1 && cabinet.systemReboots() == 1);
        assertEquals(1, cabinet.systemReboots());
        // Passing false turns barcode reading off and starts scanning in the same call.
        HardwareHelper.toggleBarcodeAndStartScan(false);
        waitFor(() -> !cabinet.barcode() && cabinet.scanning());
        assertTrue(!cabinet.barcode() && cabinet.scanning());
        HardwareHelper.startContinuousScan();
        waitFor(cabinet::continuous);
        // Stopping continuous scan also ends scanning, and both are awaited.
        HardwareHelper.stopContinuousScan();
        waitFor(() -> !cabinet.continuous() && !cabinet.scanning());
        assertFalse(cabinet.continuous() || cabinet.scanning());
        HardwareHelper.toggleQRCodeAndStartScan(false);
        waitFor(() -> !cabinet.qrCode() && cabinet.scanning());
        assertTrue(!cabinet.qrCode() && cabinet.scanning());
    }

    @Test
    public void withTheManagerAppSilentOrMissingCallsReportTheError() throws Exception {
        startCabinet();
        // the manager app hangs: the wait runs out and the call reports that, not success
        cabinet.setResponding(false);
        // The call blocks until its own wait runs out. off advances the looper clock so that wait
        // can end, and the result carries ERROR_UNKNOWN.
        Response timedOut = off(() -> Hardware.setControlBoardSNCode("1", "SN-2"));
        assertEquals(ResponseError.ERROR_UNKNOWN.getCode(), timedOut.getCode());
        assertFalse(off(() -> Hardware.openBox("Z01")).isSuccess());
        // a group status query or a reboot left unanswered gives up as the other commands do
        int unknown = ResponseError.ERROR_UNKNOWN.getCode();
        assertEquals(unknown, off(() -> Hardware.queryBoxGroupStatus("1")).getCode());
        // The callback form of a reboot also ends with the unknown-error code instead of never
        // calling back.
        assertEquals(unknown, async((Callback<Response> cb) -> Hardware.rebootSystem(0, cb)).getCode());
        // the manager app is gone (uninstalled): the system drops the connection and it cannot
        // be bound again
        ComponentName component = new ComponentName(CabinetStandIn.PACKAGE, CabinetStandIn.SERVICE);
        // Any later bindService for the component fails, so the client cannot reconnect.
        Shadows.shadowOf(app).declareComponentUnbindable(component);
        for (ServiceConnection connection : Shadows.shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(component);
        }
        // the client drops the binder on its own worker
        Thread.sleep(200);
        int connectFail = ResponseError.ERROR_DEVICE_RPC_CONNECT_FAIL.getCode();
        // With no binder left and no rebind possible, sync calls report
        // ERROR_DEVICE_RPC_CONNECT_FAIL.
        assertEquals(connectFail, off(() -> Hardware.rebootMonitorHost(0)).getCode());
        assertEquals(connectFail, off(() -> Hardware.getControlBoardSNCode("1")).getCode());
        assertEquals(connectFail, off(() -> Hardware.batchQueryBoxStatus(Arrays.asList("Z01"))).getCode());
        // The async openBox is started on off's worker, which polls for the code. The callback is
        // posted to the main thread, and off keeps that thread idling.
        assertEquals(connectFail, (int) off(() -> {
            AtomicReference<Integer> code = new AtomicReference<>();
            Hardware.openBox("Z01", r -> code.set(r.getCode()));
            while (code.get() == null) {
                Thread.sleep(50);
            }
            return code.get();
        }));
    }

    /**
     * Reads the private static instance field of Hardware by reflection to get the navigator the
     * facade delegates to.
     */
    private static HardwareNavigatorImp navigator() throws Exception {
        java.lang.reflect.Field field = Hardware.class.getDeclaredField("instance");
        field.setAccessible(true);
        return (HardwareNavigatorImp) field.get(null);
    }
}
