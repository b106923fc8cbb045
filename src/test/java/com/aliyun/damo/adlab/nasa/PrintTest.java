package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.PrintHelper;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.feasycom.controler.FscBleCentralApiImp;
import com.milavan.btlibrary.R;
import com.milavan.btlibrary.SocketService;
import com.milavan.btlibrary.ble.BleManager;
import com.milavan.btlibrary.ble.listener.OnCharacteristicChangeListener;
import com.milavan.btlibrary.ble.listener.OnConnectionStateChangeListener;
import com.milavan.btlibrary.interfaces.OnSocketConnectionListener;
import com.milavan.btlibrary.printer.BtpPrinter;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.print.BleDeviceInstanceUtil;
import com.milavan.print.BleScanCallback;
import com.milavan.print.STPrintService;
import com.milavan.print.bleprint.BlePrinterManager;
import com.milavan.print.bleprint.interfaces.IBleStateChangeListener;
import com.milavan.print.bleprint.interfaces.IScanFoundListener;
import com.milavan.print.bleprint.model.BleModel;
import com.milavan.print.bleprint.listener.PrintListener;
import com.milavan.print.listener.IPrinterStatusListener;
import com.milavan.print.listener.IRoutProxy;
import com.milavan.print.model.BluetoothPrinterDTO;
import com.milavan.print.model.PrintStatus;
import com.milavan.print.model.PrinterStatus;
import com.milavan.print.service.PrinterConnectService;
import com.milavan.print.service.PrinterMonitorService;
import com.milavan.print.ui.PrinterViewManager;
import com.milavan.print.ui.component.StationCommonDialog;
import com.milavan.print.util.SharedPreUtils;
import com.milavan.print.util.ThreadPool;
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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.printer.PrinterHost;
import standin.server.StandInServer;

/**
 * Issue 9: label printing. A mini-app's tinyPrint from the running home screen, the printer picker
 * and connection, the failure dialogs, the status and firmware checks, and the BLE side (Feasycom
 * stand-in, GATT helper, classic discovery). Printers are Robolectric's Bluetooth shadows, played
 * by PrinterHost.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    private static final String LABEL = "! 0 200 200 240 1\r\nIN-DOTS\r\nPW 384\r\nPH 240\r\n"
            + "B 128 2 1 100 24 24 PKG-0001\r\nSETMAG 1 1\r\nTEXT 8 0 24 150 PKG-0001\r\nSETMAG 1 1\r\n"
            + "FORM\r\nPRINT\r\n\u0010\u0004\u0002";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private StandInServer server;
    private Application app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private final MPNebula.Page page = new MPNebula.Page("1.2.3");
    private final List<Closeable> printers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        controller = SignInTest.openHomeOnPhone(server, app);
        home = controller.get();
        waitFor(() -> home.isFinishing() || HomeActivity.list != null && MyApplication.isHardCodeReflash);
        assertFalse("home closed while loading (signed out?)", home.isFinishing());
    }

    @After
    public void tearDown() throws Exception {
        // home's presenter checks the single device every 60 s on the app's static scheduler;
        // left running, its check with a stale or missing token signs the next test out
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (Closeable printer : printers) {
            printer.close();
        }
        server.stop();
    }

    /**
     * Each test is a new app process: the printer SDK's singletons start empty, and its pool's work
     * left from the last test (a version read of a printer switched off ends seconds later and
     * would overwrite this test's firmware version) is stopped first.
     */
    private static void newProcess() throws InterruptedException {
        ExecutorService pool = ReflectionHelpers.getStaticField(ThreadPool.class, "fixedThreadPool");
        if (pool != null) {
            pool.shutdownNow();
            pool.awaitTermination(10, TimeUnit.SECONDS);
            ReflectionHelpers.setStaticField(ThreadPool.class, "fixedThreadPool", null);
        }
        ReflectionHelpers.setStaticField(PrintHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(STPrintService.class, "mService", null);
        ReflectionHelpers.setStaticField(PrinterManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PrinterConnectService.class, "mService", null);
        ReflectionHelpers.setStaticField(PrinterMonitorService.class, "mService", null);
        ReflectionHelpers.setStaticField(SharedPreUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(BlePrinterManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FscBleCentralApiImp.class, "instance", null);
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        PrinterConnectService.firmwareVersion = "0.00.00";
    }

    /** Waits up to 40 s; fails when the condition is still not met. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 4 && !done.getAsBoolean(); i++) {
            SignInTest.waitFor(done);
        }
        assertTrue("not done within 40 s", done.getAsBoolean());
    }

    private PrinterHost pair(String name, String address) throws Exception {
        PrinterHost printer = PrinterHost.pair(name, address);
        printers.add(printer::off);
        return printer;
    }

    /** The mini-app asks for a label; the bridge reply says whether it was handed to a printer. */
    private boolean tinyPrint(int id, String barcode) throws InterruptedException {
        MPNebula.Call call = MPNebula.callAction("tinyPrint",
                JSON.parseObject("{printId:" + id + ",barcode:'" + barcode + "',text:'" + barcode + "'}"), page);
        waitFor(() -> !call.results.isEmpty());
        return call.results.get(0).getBoolean("result");
    }

    /** The printResult pushed to the page. */
    private JSONObject printResult() throws InterruptedException {
        waitFor(() -> !page.messages.isEmpty());
        JSONObject data = page.messages.remove(0).getJSONObject("data");
        assertEquals("printResult", data.getString("action"));
        return data;
    }

    private PopupWindow picker() {
        PopupWindow picker = Shadows.shadowOf(app).getLatestPopupWindow();
        return picker != null && picker.isShowing() ? picker : null;
    }

    /** The user taps a view by its id name or text, or the row it sits in, once it shows. */
    private static void tap(View root, String name) throws InterruptedException {
        waitFor(() -> AppStart.findByName(root, name) != null);
        View view = AppStart.findByName(root, name);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * No printer connected yet: the mini-app's print shows the picker, the user picks the printer
     * and confirms; the app connects and asks the printer for lastQuery.
     */
    private void connect(PrinterHost printer, String lastQuery) throws InterruptedException {
        assertFalse(tinyPrint(0, "X"));
        tap(picker().getContentView(), printer.device.getName());
        tap(picker().getContentView(), "btn_confirm");
        waitFor(() -> printer.writtenText().contains(lastQuery));
        assertEquals(printer.device, PrinterManager.getInstance().getConnectedDevice());
    }

    private Dialog dialogShowing(int title) throws InterruptedException {
        String text = app.getString(title);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppStart.findByName(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text, AppStart.findByName(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    private void press(Dialog dialog, int label) throws InterruptedException {
        tap(dialog.getWindow().getDecorView(), app.getString(label));
        assertFalse(dialog.isShowing());
    }

    /** Keeps the worker busy until the returned latch counts down, so the calls after it queue up. */
    private static CountDownLatch busy(ExecutorService worker) {
        CountDownLatch busy = new CountDownLatch(1);
        worker.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return busy;
    }

    private static OnSocketConnectionListener connectHeardAs(String attempt, List<String> heard) {
        return new OnSocketConnectionListener() {
            @Override
            public void onSuccess() {
                heard.add(attempt + " connected");
            }

            @Override
            public void onFail() {
                heard.add(attempt + " failed");
            }
        };
    }

    private static PrintListener printHeardAs(String job, List<String> heard) {
        return new PrintListener() {
            @Override
            public void onPrintSuccess() {
                heard.add(job + " printed");
            }

            @Override
            public void onPrintFail(int code) {
                heard.add(job + " printFail " + code);
            }

            @Override
            public void onGetMessage(int currentPrintedCount, int totalCount, String msg) {
            }
        };
    }

    @Test
    public void printerSdkStartsWithHome() {
        // the models are registered, the BLE manager is started and the Activity in front is known
        assertTrue(BlePrinterManager.getInstance().getPrintersName().contains("CNCPC"));
        assertNotNull(BlePrinterManager.getInstance().getContext());
        assertSame(home, STPrintService.getService().getCurrActivity());
        assertTrue(STPrintService.getService().isUserEnable());
    }

    @Test
    public void miniAppPrintsALabelAndTheStatusReplyDecides() throws Exception {
        PrinterHost printer = pair("HM-E200", "00:11:22:33:44:01");
        connect(printer, "\"lock_printer_sn_num\"\r\n");
        int before = printer.written().length;
        assertTrue(tinyPrint(1, "PKG-0001"));
        JSONObject result = printResult();
        assertEquals(1, result.getInteger("printId").intValue());
        assertTrue(result.getBoolean("result"));
        assertEquals(LABEL, printer.writtenText().substring(before));
        // the printer answers "cover open": the page hears of a failure
        printer.status = 0x04;
        assertTrue(tinyPrint(2, "PKG-0002"));
        result = printResult();
        assertEquals(2, result.getInteger("printId").intValue());
        assertFalse(result.getBoolean("result"));
    }

    @Test
    public void pickerListsPairedPrintersConnectsAndRemembersThePreferredOne() throws Exception {
        PrinterHost printer = pair("CS3-01", "00:11:22:33:44:02");
        printer.version = "5.79.0pk";
        PrinterHost.bond("XP-P323B", "00:11:22:33:44:03");
        PrinterHost.bond("Phone", "00:11:22:33:44:04");
        assertFalse(tinyPrint(1, "PKG-0001"));
        ListView list = (ListView) AppStart.findByName(picker().getContentView(), "list_printer");
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertNull(AppStart.findByName(picker().getContentView(), "Phone"));
        tap(picker().getContentView(), "CS3-01");
        tap(picker().getContentView(), "btn_confirm");
        waitFor(() -> printer.connected() && printer.writtenText().contains("\"lock_printer_sn_num\"\r\n"));
        assertEquals("CS3-01", SharedPreUtils.getInstance(home).getStorage("key_user_prefer_printer_name", ""));
        // firmware and SN read; a ZK printer older than 5.80.198pk waits 2 s for replies
        waitFor(() -> "5.79.0pk".equals(PrinterConnectService.firmwareVersion));
        assertEquals("5.79.0pk", PrinterConnectService.firmwareVersion);
        assertEquals(2, (int) ReflectionHelpers.getField(PrinterManager.getInstance().getPrinter(), "mReadTimeOut"));
        ImageView icon = (ImageView) AppStart.findByName(STPrintService.getService().getPrinterViewManager()
                .getPrinterStatusView(), "tv_printer_status");
        waitFor(() -> icon.getDrawable() != null);
        assertEquals(R.drawable.print_icon_success_2, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the printer is switched off; next time the user ticks the other printer, unticks it and
        // confirms: the remembered printer is connected, over the fallback channel-1 socket
        printer.off();
        assertFalse(tinyPrint(2, "PKG-0002"));
        tap(picker().getContentView(), "XP-P323B");
        tap(picker().getContentView(), "XP-P323B");
        tap(picker().getContentView(), "btn_confirm");
        waitFor(() -> PrinterManager.getInstance().getConnectedDevice() != null);
        assertEquals("CS3-01", PrinterManager.getInstance().getConnectedDevice().getName());
        Object socket = ReflectionHelpers.getField(PrinterManager.getInstance().getPrinter(), "mSocket");
        printers.add((Closeable) socket);
    }

    @Test
    public void connectionAndPrintFailuresShowDialogsThatCanBeMuted() throws Exception {
        List<String> routes = new ArrayList<>();
        PrinterViewManager views = STPrintService.getService().getPrinterViewManager();
        views.setRoutProxy(new IRoutProxy() {
            @Override
            public void navigateToAddPrinterPage() {
                routes.add("add");
            }

            @Override
            public void navigateToOtherPrintPage() {
                routes.add("other");
            }
        });
        // a supported printer that does not answer, with Bluetooth off: the retry dialog, whose
        // retry opens the picker again
        pair("HM-A300", "00:11:22:33:44:05").off();
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(tinyPrint(1, "PKG-0001"));
        tap(picker().getContentView(), "btn_confirm");
        press(dialogShowing(R.string.print_connect_fail_content), R.string.print_retry);
        assertNotNull(picker());
        tap(picker().getContentView(), "btn_confirm");
        press(dialogShowing(R.string.print_connect_fail_content), R.string.print_ignore);
        assertFalse(STPrintService.getService().isUserEnable());

        // print failure and print retry dialogs lead to the other print page
        STPrintService.getService().setUserEnable(true);
        views.showPrintFailDialog(new WeakReference<>(home), PrintStatus.ERROR_NO_REPLY.getCode());
        press(dialogShowing(R.string.print_fail_content), R.string.print_check_mail);
        views.showPrintRetryDialog(new WeakReference<>(home));
        press(dialogShowing(R.string.print_retry_content), R.string.print_retry);
        assertEquals(Arrays.asList("other", "other"), routes);

        // only a phone is paired: the not-connected dialog; "shut down" mutes the prompts, which
        // is remembered, and a muted "device not supported" shows nothing
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new java.util.HashSet<>());
        PrinterHost.bond("Phone", "00:11:22:33:44:04");
        assertFalse(tinyPrint(2, "PKG-0002"));
        tap(picker().getContentView(), "btn_confirm");
        press(dialogShowing(R.string.print_not_connect_content), R.string.print_shutdown);
        assertFalse(STPrintService.getService().isUserEnable());
        assertEquals("false", SharedPreUtils.getInstance(home).getStorage("key_print_enable_user", ""));
        Dialog last = ShadowDialog.getLatestDialog();
        ImageView icon = (ImageView) AppStart.findByName(views.getPrinterStatusView(), "tv_printer_status");
        views.getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECTED);
        views.showPrintFailDialog(new WeakReference<>(home), PrintStatus.ERROR_DEVICE_NOT_SUPPORTED.getCode());
        ShadowLooper.idleMainLooper();
        assertSame(last, ShadowDialog.getLatestDialog());
        // ...but the status view shows the failure
        assertEquals(R.drawable.print_icon_failed, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dialogMessageLinksWorkAndTheBackgroundKeepsItsHeight() {
        GradientDrawable background = new GradientDrawable();
        background.setSize(300, 200);
        LinkMovementMethod links = new LinkMovementMethod();
        StationCommonDialog dialog = new StationCommonDialog.Builder(home)
                .setMessage("<a href=\"https://example.com/help\">help</a>")
                .setContentMovementMethod(links)
                .setContentBackground(background)
                .create();
        assertSame(links, ((TextView) dialog.findViewById(R.id.message)).getMovementMethod());
        // 200 px high already at this density (2)
        assertEquals(2f, home.getResources().getDisplayMetrics().density, 0f);
        assertEquals(200, dialog.findViewById(R.id.content_layout).getLayoutParams().height);
    }

    @Test
    public void imageRowsGoOutTopRowFirst() {
        // an 8x3 image whose top left dot is black: rows of 4 bytes, the top row first
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        BtpPrinter cpcl = new BtpPrinter(null) {
            @Override
            public boolean write(byte[] data) {
                sent.write(data, 0, data.length);
                return true;
            }
        };
        Bitmap image = Bitmap.createBitmap(8, 3, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 0, Color.BLACK);
        cpcl.drawImage(image, 0, 0);
        assertEquals("EG 4 3 0 0 800000000000000000000000\r\n", new String(sent.toByteArray(), StandardCharsets.US_ASCII));
    }

    @Test
    public void aSecondConnectRightAfterTheFirstKeepsTheLinkAndANamelessPrinterHasNoDriver() throws Exception {
        BluetoothDevice device = PrinterHost.bond("HM-E200", "00:11:22:33:44:06");
        SocketService sockets = new SocketService();
        sockets.registerPrinter("HM", BtpPrinter.class);
        // the user asks twice before the first attempt runs; each attempt gets a socket of its own
        CountDownLatch busy = busy(ReflectionHelpers.getField(sockets, "executorService"));
        List<String> heard = new CopyOnWriteArrayList<>();
        sockets.createAndConnectBluetoothSocket(device, connectHeardAs("first", heard));
        ShadowBluetoothDevice.reset();
        sockets.createAndConnectBluetoothSocket(device, connectHeardAs("second", heard));
        BluetoothSocket second = ReflectionHelpers.getField(sockets, "mBluetoothSocket");
        busy.countDown();
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("first failed", "second connected"), heard);
        assertSame(second, ReflectionHelpers.getField(sockets, "mBluetoothSocket"));
        assertTrue(second.isConnected());
        // the device reports no name: no printer class drives it
        Shadows.shadowOf(device).setName(null);
        assertNull(sockets.getPrinter(null));
    }

    @Test
    public void statusCheckAndFirmwareCheckAfterConnecting() throws Exception {
        PrinterHost printer = pair("HM-E200", "00:11:22:33:44:01");
        printer.version = "1.00.03 ESC/POS";
        connect(printer, "\"lock_printer_version\"\r\n");
        waitFor(() -> "1.00.03".equals(PrinterConnectService.firmwareVersion));
        assertEquals("1.00.03", PrinterConnectService.firmwareVersion);
        List<String> errors = new CopyOnWriteArrayList<>();
        PrinterMonitorService.getService().setPrinterListener(new IPrinterStatusListener() {
            @Override
            public void beforeConnect(BluetoothPrinterDTO printerTask) {
            }

            @Override
            public void connectSuccess(BluetoothPrinterDTO printerTask) {
            }

            @Override
            public void beforeDisconnect(BluetoothPrinterDTO printerTask) {
            }

            @Override
            public void disconnected(BluetoothPrinterDTO printerTask) {
            }

            @Override
            public void connectFailed(BluetoothPrinterDTO printerTask, String errorMsg) {
            }

            @Override
            public void onPrinterError(BluetoothPrinterDTO printerTask, PrinterStatus errorCode, String errorMsg) {
                errors.add(printerTask.name + " " + errorCode + " " + errorMsg);
            }
        });
        printer.status = 0x01;
        PrinterMonitorService.getService().startLoopMonitorReport(PrinterConnectService.getService().getConnectedDeviceDTO());
        waitFor(() -> !errors.isEmpty());
        assertEquals(Arrays.asList("HM-E200 PRINTER_LACK_PAPER 缺纸"), errors);
        assertTrue(printer.writtenText().endsWith("\u001b\u0012S"));
        // firmware older than 1.00.04: the serial number is not asked for
        assertFalse(printer.writtenText().contains("lock_printer_sn_num"));
    }

    @Test
    public void blePrinterGattHelperAndClassicDiscovery() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice km = adapter.getRemoteDevice("00:11:22:33:55:01");
        Shadows.shadowOf(km).setName("CNCPC-01");
        BluetoothDevice band = adapter.getRemoteDevice("00:11:22:33:55:02");
        Shadows.shadowOf(band).setName("Band");

        // BLE printer: the scan reports CNCPC printers only
        List<BleModel> found = new CopyOnWriteArrayList<>();
        List<String> events = new CopyOnWriteArrayList<>();
        BlePrinterManager ble = BlePrinterManager.getInstance();
        ble.startScan(60000, new IScanFoundListener() {
            @Override
            public void onFoundDevice(BleModel bleModel) {
                found.add(bleModel);
            }

            @Override
            public void onStopScan() {
                events.add("stopScan");
            }
        });
        ScanCallback scan = Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(1, new ScanResult(band, null, -50, 0));
        scan.onScanResult(1, new ScanResult(km, null, -40, 0));
        waitFor(() -> !found.isEmpty());
        FscBleCentralApiImp.getInstance().stopScan();
        assertEquals(1, found.size());
        assertEquals("CNCPC-01", found.get(0).getName());

        // connect: the printer's GATT has a write and a notify characteristic
        ble.connectBleDevice(found.get(0), new IBleStateChangeListener() {
            @Override
            public void onConnectSuccess() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed() {
                events.add("connectFailed");
            }
        });
        BluetoothGatt gatt = Shadows.shadowOf(km).getBluetoothGatts().get(0);
        BlePeripheral printer = new BlePeripheral(gatt, 2);
        Shadows.shadowOf(gatt).notifyConnection(km.getAddress());
        waitFor(() -> events.contains("connected"));
        assertTrue(ble.isConnect(found.get(0)));

        // print the label through KMPrinter; the printer's status reply says ready
        String xml = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/print_template.xml")),
                StandardCharsets.UTF_8).replace("barcodeContent", "PKG-0001").replace("barcodeText", "PKG-0001");
        ble.outPrinter(xml, 0, new PrintListener() {
            @Override
            public void onPrintSuccess() {
                events.add("printed");
            }

            @Override
            public void onPrintFail(int code) {
                events.add("printFail " + code);
            }

            @Override
            public void onGetMessage(int currentPrintedCount, int totalCount, String msg) {
            }
        });
        waitFor(() -> events.contains("printed"));
        assertEquals(LABEL, printer.received.toString("ISO-8859-1"));
        // two labels back to back each tell their own caller; one queued right before the
        // disconnect fails, as its printer no longer answers
        ExecutorService jobs = ReflectionHelpers.getField(ble, "executorService");
        CountDownLatch busy = busy(jobs);
        ble.outPrinter(xml, 0, printHeardAs("first", events));
        ble.outPrinter(xml, 0, printHeardAs("second", events));
        busy.countDown();
        waitFor(() -> events.contains("first printed") && events.contains("second printed"));
        busy = busy(jobs);
        ble.outPrinter(xml, 0, printHeardAs("last", events));
        assertTrue(ble.disconnect());
        busy.countDown();
        assertNull(ble.getCurrentConnectBleModel());
        waitFor(() -> events.size() == 6);
        assertEquals(Arrays.asList("stopScan", "connected", "printed", "first printed", "second printed",
                "last printFail " + PrintStatus.ERROR_NO_REPLY.getCode()), events);

        // the GATT helper: connect, services, notifications on service 5, write, notify, close
        BluetoothDevice peripheral = adapter.getRemoteDevice("00:11:22:33:55:03");
        List<String> gattEvents = new CopyOnWriteArrayList<>();
        OnConnectionStateChangeListener states = new OnConnectionStateChangeListener() {
            @Override
            public void disconnected() {
                gattEvents.add("disconnected");
            }

            @Override
            public void connected(BluetoothDevice device) {
                gattEvents.add("connected " + device.getAddress());
            }
        };
        OnCharacteristicChangeListener values = (deviceId, serviceId, characteristicId, value) ->
                gattEvents.add(deviceId + " " + value);
        BleManager helper = BleManager.getInstance();
        assertTrue(helper.openBluetoothAdapter(home));
        // a scan asked for while Bluetooth is off does not start; once it is on, the next one does
        int scans = Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size();
        Shadows.shadowOf(adapter).setBleScanAlwaysAvailable(false);
        Shadows.shadowOf(adapter).setEnabled(false);
        helper.startBluetoothDevicesDiscovery();
        Shadows.shadowOf(adapter).setEnabled(true);
        helper.startBluetoothDevicesDiscovery();
        assertEquals(scans + 1, Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        helper.createBLEConnection(peripheral.getAddress(), states);
        helper.onBLECharacteristicValueChange(values);
        BluetoothGatt gatt2 = Shadows.shadowOf(peripheral).getBluetoothGatts().get(0);
        BlePeripheral device = new BlePeripheral(gatt2, 5);
        Shadows.shadowOf(gatt2).notifyConnection(peripheral.getAddress());
        waitFor(() -> helper.getBLEDeviceServices() != null && helper.getBLEDeviceServices().size() == 5);
        UUID service = device.notify.getService().getUuid();
        assertEquals(2, helper.getBLEDeviceCharacteristics(service).size());
        helper.writeBLECharacteristicValue(peripheral.getAddress(), service.toString(),
                device.write.getUuid().toString(), "hi".getBytes(StandardCharsets.UTF_8));
        assertEquals("hi", device.received.toString("UTF-8"));
        // notifications are switched on through the client configuration descriptor alone
        device.descriptorWrites.clear();
        helper.notifyBLECharacteristicValueChange(peripheral.getAddress(), service.toString(),
                device.notify.getUuid().toString(), true);
        assertEquals(Arrays.asList(CLIENT_CONFIG), device.descriptorWrites);
        device.send("ok");
        helper.closeBLEConnection();
        Shadows.shadowOf(gatt2).notifyDisconnection(peripheral.getAddress());
        assertEquals(Arrays.asList("connected " + peripheral.getAddress(), peripheral.getAddress() + " ok",
                "disconnected"), gattEvents);

        // classic discovery: found printers by name, discovery end, adapter on and off
        List<String> discovery = new CopyOnWriteArrayList<>();
        BleDeviceInstanceUtil.getInstance(adapter);
        BleDeviceInstanceUtil.startBleDiscovery(new BleScanCallback() {
            @Override
            public void onScan() {
                discovery.add("scan");
            }

            @Override
            public void onScanFinish() {
                discovery.add("finish");
            }
        });
        assertTrue(adapter.isDiscovering());
        BleDeviceInstanceUtil.setStateChangedCallback((action, name) -> discovery.add(action));
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        app.registerReceiver(new BleDeviceInstanceUtil.ScanBleDeviceReceiver(), filter);
        BluetoothDevice hm = adapter.getRemoteDevice("00:11:22:33:66:01");
        Shadows.shadowOf(hm).setName("HM-A300-01");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hm));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("scan", "finish", "STATE_ON", "STATE_OFF"), discovery);
        assertEquals(Arrays.asList(hm), BleDeviceInstanceUtil.getBluetoothDeviceList());
        BleDeviceInstanceUtil.destroyBleReceiver();
        assertFalse(adapter.isDiscovering());
    }

    /**
     * The device's part for a BLE peripheral on Robolectric's GATT shadow: services (the last one
     * with a write and a notify characteristic, the latter with a user description and a client
     * configuration descriptor), the bytes and descriptors written to it, and a ready status byte
     * notified after a status query (DLE EOT 2).
     */
    private static final class BlePeripheral {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final List<UUID> descriptorWrites = new CopyOnWriteArrayList<>();
        final BluetoothGatt gatt;
        final BluetoothGattCharacteristic write;
        final BluetoothGattCharacteristic notify;
        private final BluetoothGattCallback app;

        BlePeripheral(BluetoothGatt gatt, int services) {
            this.gatt = gatt;
            for (int i = 1; i < services; i++) {
                BluetoothGattService other = new BluetoothGattService(new UUID(0x1000 + i, 1),
                        BluetoothGattService.SERVICE_TYPE_PRIMARY);
                other.addCharacteristic(new BluetoothGattCharacteristic(new UUID(0x2000 + i, 1),
                        BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
                Shadows.shadowOf(gatt).addDiscoverableService(other);
            }
            BluetoothGattService data = new BluetoothGattService(new UUID(0xFF00, 1), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(new UUID(0xFF01, 1), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002901-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_READ));
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
            write = new BluetoothGattCharacteristic(new UUID(0xFF02, 1), BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            data.addCharacteristic(notify);
            data.addCharacteristic(write);
            Shadows.shadowOf(gatt).addDiscoverableService(data);
            Shadows.shadowOf(gatt).allowCharacteristicNotification(notify);
            app = Shadows.shadowOf(gatt).getGattCallback();
            Shadows.shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                    descriptorWrites.add(descriptor.getUuid());
                    app.onDescriptorWrite(g, descriptor, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] value = c.getValue();
                    received.write(value, 0, value.length);
                    app.onCharacteristicWrite(g, c, status);
                    byte[] all = received.toByteArray();
                    if (all.length >= 3 && all[all.length - 3] == 0x10 && all[all.length - 2] == 0x04
                            && all[all.length - 1] == 0x02) {
                        send(new byte[] {0});
                    }
                }
            });
        }

        void send(String value) {
            send(value.getBytes(StandardCharsets.UTF_8));
        }

        void send(byte[] value) {
            notify.setValue(value);
            app.onCharacteristicChanged(gatt, notify, value);
        }
    }
}
