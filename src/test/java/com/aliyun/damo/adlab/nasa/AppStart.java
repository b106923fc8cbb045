package com.aliyun.damo.adlab.nasa;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.taobao.agoo.TaobaoRegister;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.acu.AcuStandIn;
import standin.cabinet.CabinetHost;
import standin.cabinet.CabinetStandIn;
import standin.printer.PrinterHost;
import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Starts the app with Robolectric as its host: the host's part only. It creates the application
 * that the manifest names, launches the launcher activity as Android would, and prints what the
 * screen shows; it plays the user and the browser against the stand-in server. Run it with
 * `mvn -q test-compile exec:java`. System properties: nasa.config (a config file stored on the
 * device before the start), nasa.user / nasa.password (who signs in), nasa.code (hand this code
 * to the login page instead), nasa.token (start with the user's token already stored), nasa.tiny
 * (a mini-app page's calls of the app's actions once home shows: action={json};action={json}),
 * nasa.open (on a cabinet, the box the staff leave open when a self-check opened the doors),
 * nasa.cabinet (run as a cabinet with the control unit), nasa.acu=off (switch the control unit off
 * before the mini-app's calls),
 * nasa.printer (a classic Bluetooth label printer of that name is paired; the user picks it when
 * the app shows its printer picker, and the page then asks again), nasa.then (steps after the
 * mini-app's calls), nasa.version (the app version the server offers; "55,must" to force it),
 * nasa.elsewhere (the user signs in on another device once home shows), nasa.notification (tap or
 * swipe the pushed notification), nasa.link (the browser follows that link on the sign-in page),
 * nasa.installed (apps installed on the device), nasa.activity / nasa.service (start that one as
 * `am start` / `am startservice` would), nasa.screen (the device's screen as Robolectric
 * qualifiers, e.g. land for a tablet). After each move the screens, dialogs, toasts and
 * mini-app starts the app produced are printed, and steps go on on the newest screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    static Application app;
    /** The newest screen, where steps go on. */
    static Activity last;
    static int toasts;
    static String containerStart;
    static final Set<Dialog> printedDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The mini-app page of nasa.tiny and its calls, newest last. */
    static final MPNebula.Page page = new MPNebula.Page("1.0.0");
    static final List<Called> calls = new ArrayList<>();

    /** One call of an action and how many of its replies were printed. */
    static final class Called {
        final String action;
        final MPNebula.Call call;
        int printed;

        Called(String action, MPNebula.Call call) {
            this.action = action;
            this.call = call;
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        if (System.getProperty("nasa.screen") != null) {
            // the device's screen, before the application is created: "land" is a tablet
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("nasa.screen"));
        }
        String storedConfig = System.getProperty("nasa.config");
        if (storedConfig != null) {
            File filesDir = new File(RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("com.aliyun.damo.adlab.nasa.b-dataDir").toFile(), "files");
            filesDir.mkdirs();
            Files.write(new File(filesDir, "config").toPath(), storedConfig.getBytes(StandardCharsets.UTF_8));
        }
        StandInServer server = StandInServer.start();
        System.out.println("stand-in server: " + server.baseUrl());
        String user = System.getProperty("nasa.user", "zhangsan");
        AcuStandIn acu = null;
        if (System.getProperty("nasa.cabinet") != null) {
            // the device is a cabinet on a vehicle: its product name, the control unit (the vehicle the
            // stand-in server has registered) and the manager app
            ShadowBuild.setProduct("rk3288");
            acu = AcuStandIn.start("VM01-000001", "LVTEST00000000001");
            acu.pointAppHere();
            System.out.println("control unit on port " + acu.port());
        }
        String version = System.getProperty("nasa.version");
        if (version != null) {
            server.setLatestVersion(version.split(",")[0], version.endsWith(",must"));
        }
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        CabinetStandIn cabinet = null;
        int boxes = Integer.getInteger("nasa.boxes", 8);
        if (acu != null) {
            cabinet = CabinetHost.install(app, boxes);
        }
        PrinterHost printer = null;
        if (System.getProperty("nasa.printer") != null) {
            printer = PrinterHost.pair(System.getProperty("nasa.printer"), "00:11:22:33:44:55");
            System.out.println("paired printer " + printer.device.getName() + " " + printer.device.getAddress());
        }
        if (System.getProperty("nasa.token") != null) {
            StandInServer.Tokens tokens = server.issueTokens(user);
            StorageUtil.encryptPut("access_token", tokens.accessToken);
            StorageUtil.encryptPut("refresh_token", tokens.refreshToken);
            System.out.println("stored token of " + user);
        }
        // the user allows what the app asks for
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        if (System.getProperty("nasa.installed") != null) {
            for (String name : System.getProperty("nasa.installed").split(",")) {
                PackageInfo installed = new PackageInfo();
                installed.packageName = name;
                Shadows.shadowOf(app.getPackageManager()).installPackage(installed);
                System.out.println("installed app " + name);
            }
        }
        String service = System.getProperty("nasa.service");
        if (service != null) {
            // as `am startservice -n` would
            System.out.println("system starts service " + service);
            Robolectric.buildService(Class.forName(service).asSubclass(Service.class),
                    new Intent().setClassName(app, service)).create().startCommand(0, 1);
        }
        String named = System.getProperty("nasa.activity");
        Intent launch = named != null ? new Intent().setClassName(app, named)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        last = activity;
        show(activity);
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        if (web != null && !activity.isFinishing()) {
            String link = System.getProperty("nasa.link");
            if (link != null) {
                // the user taps a link on the sign-in page
                System.out.println("browser follows " + link);
                Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
                follow();
            }
            signIn(server, web, user);
            show(activity);
        }
        follow();
        if (System.getProperty("nasa.elsewhere") != null) {
            server.signInElsewhere(user);
            System.out.println(user + " signs in on another device");
            // home checks the device 5 s after it shows, then every 60 s
            for (int i = 0; i < 700 && Shadows.shadowOf(app).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            follow();
        }
        // the user's taps and typing on the last screen: nasa.steps="我的,iv_search,et_store_search=xyz"
        steps(System.getProperty("nasa.steps"));
        if (acu != null && "off".equals(System.getProperty("nasa.acu"))) {
            // the vehicle's control unit is switched off before the mini-app's calls
            acu.stop();
            System.out.println("control unit switched off");
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        }
        if (System.getProperty("nasa.tiny") != null) {
            if (cabinet != null) {
                // the staff at the cabinet shut the doors a self-check opens and scan its test code
                CabinetHost.attend(cabinet, boxes, System.getProperty("nasa.open"), "adlabScanner123456");
            }
            tiny(System.getProperty("nasa.tiny"), printer);
            follow();
        }
        String push = System.getProperty("nasa.push");
        if (push != null) {
            push(server, app, System.getProperty("nasa.alias", "10001"), push);
            follow();
            notification(System.getProperty("nasa.notification"));
        }
        // the user's taps after the mini-app's calls, e.g. in a picker it opened
        steps(System.getProperty("nasa.then"));
        server.stop();
        if (acu != null) {
            acu.stop();
        }
    }

    /**
     * The mini-app's part: a page calls each action through the container's dispatch, then the
     * replies and the messages the app pushed to the page are shown as they come.
     */
    static void tiny(String calls, PrinterHost printer) throws Exception {
        for (String call : calls.split(";")) {
            String[] parts = call.split("=", 2);
            if (tiny(parts, printer) && pickPrinter(printer)) {
                System.out.println("mini-app asks again");
                tiny(parts, printer);
            }
        }
    }

    /** One call of an action; true when it left the app's printer picker open. */
    static boolean tiny(String[] parts, PrinterHost printer) throws Exception {
        int before = printer == null ? 0 : printer.written().length;
        System.out.println("mini-app calls " + parts[0] + (parts.length == 2 ? " " + parts[1] : ""));
        boolean pushed = parts.length == 2 && parts[1].contains("\"cabinet\"");
        MPNebula.Call reply;
        try {
            reply = MPNebula.callAction(parts[0].trim(),
                    parts.length == 2 ? JSON.parseObject(parts[1]) : new JSONObject(), page);
        } catch (Throwable e) {
            System.out.println("  exception: " + e);
            return false;
        }
        if (reply == null) {
            System.out.println("  no plugin takes " + parts[0].trim());
            return false;
        }
        calls.add(new Called(parts[0].trim(), reply));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // a print's result comes to the page once the printer answered, a cabinet
            // self-check's once the check ended
            if (!reply.results.isEmpty() && i >= 10 && (!pushed || !page.messages.isEmpty())
                    && (printer == null || !page.messages.isEmpty() || printer.written().length == before)) {
                break;
            }
        }
        replies();
        for (H5Event.Error error : reply.errors) {
            System.out.println("  error: " + error);
        }
        if (printer != null && printer.written().length > before) {
            byte[] all = printer.written();
            StringBuilder shown = new StringBuilder();
            for (int i = before; i < all.length; i++) {
                int b = all[i] & 0xFF;
                shown.append(b == '\n' ? "\\n\n    " : b == '\r' ? "\\r" : b >= 0x20 && b < 0x7F
                        ? String.valueOf((char) b) : String.format("<%02X>", b));
            }
            System.out.println("  printer " + printer.device.getName() + " got " + (all.length - before)
                    + " bytes:\n    " + shown.toString().trim());
        }
        follow();
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return picker != null && picker.isShowing();
    }

    /** The replies and the messages to the page not yet printed; a reply to an earlier call names it. */
    static void replies() {
        for (Called called : calls) {
            for (; called.printed < called.call.results.size(); called.printed++) {
                System.out.println("  reply" + (called == calls.get(calls.size() - 1) ? "" : " to " + called.action)
                        + ": " + called.call.results.get(called.printed));
            }
        }
        for (JSONObject message : page.messages) {
            System.out.println("  to page: " + message);
        }
        page.messages.clear();
    }

    /**
     * The user's taps, typing and scrolling (id>position; a picker's wheel to that option), each on
     * the shown dialog or popup that has the view, else on the newest screen.
     */
    static void steps(String steps) throws Exception {
        if (steps == null || last == null) {
            return;
        }
        for (String step : steps.split(",")) {
            String[] scrolled = step.split(">", 2);
            String[] typed = step.split("=", 2);
            View view = findShown(scrolled.length == 2 ? scrolled[0] : typed[0]);
            if (view == null) {
                System.out.println("no view " + (scrolled.length == 2 ? scrolled[0] : typed[0]));
                continue;
            }
            if (scrolled.length == 2) {
                while (!(view instanceof RecyclerView || view instanceof NumberPicker) && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                System.out.println("user scrolls " + scrolled[0] + " to item " + scrolled[1]);
                if (view instanceof NumberPicker) {
                    ((NumberPicker) view).setValue(Integer.parseInt(scrolled[1]));
                } else {
                    ((RecyclerView) view).scrollToPosition(Integer.parseInt(scrolled[1]));
                }
            } else if (typed.length == 2) {
                System.out.println("user types \"" + typed[1] + "\" into " + typed[0]);
                ((TextView) view).setText(typed[1]);
            } else {
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                System.out.println("user taps " + typed[0]);
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // an item of a list, e.g. a popup menu's: the tap reaches the list's item click
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            }
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            show(last);
            replies();
            // a dialog that still shows is printed again, as the screen is
            printedDialogs.removeIf(Dialog::isShowing);
            follow();
        }
    }

    /** A view by id name or text in the shown dialogs (newest first), the shown popup, then the newest screen. */
    static View findShown(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? findByName(dialogs.get(i).getWindow().getDecorView(), name) : null;
            if (found != null) {
                return found;
            }
        }
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        View found = popup != null && popup.isShowing() ? findByName(popup.getContentView(), name) : null;
        return found != null ? found : findByName(last.getWindow().getDecorView(), name);
    }

    /**
     * What the app did after the last move: the system starts and prints each screen it asked for
     * (steps go on on the newest), then the toast, the mini-app container's start, and the dialogs
     * and popup that show (or showed since) are printed.
     */
    static void follow() throws Exception {
        ShadowLooper.idleMainLooper();
        toast();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("system screen asked for: " + next + (next.getData() != null ? " " + next.getData() : ""));
                continue;
            }
            last = launch(next);
            show(last);
            toast();
        }
        Bundle params = MPNebula.getLastStartParams();
        String started = MPNebula.getLastStartedAppId() != null
                ? "mini-app container starts " + MPNebula.getLastStartedAppId() + " " + bundle(params)
                : MPNebula.getLastStartedUrl() != null ? "mini-app container opens " + MPNebula.getLastStartedUrl() : null;
        if (started != null && !(started + System.identityHashCode(params)).equals(containerStart)) {
            containerStart = started + System.identityHashCode(params);
            System.out.println(started);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (printedDialogs.add(dialog)) {
                System.out.println("dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? "" : " (closed)"));
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup shows:");
            print(popup.getContentView(), "  ");
        }
    }

    static void toast() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static String bundle(Bundle params) {
        StringBuilder shown = new StringBuilder("{");
        for (String key : params == null ? new TreeSet<String>() : new TreeSet<>(params.keySet())) {
            shown.append(shown.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
        }
        return shown.append('}').toString();
    }

    /** The user taps ("tap") or swipes away ("swipe") the newest notification; the system sends its intent. */
    static void notification(String move) throws Exception {
        List<Notification> shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        if (move == null || shown.isEmpty()) {
            return;
        }
        Notification notification = shown.get(shown.size() - 1);
        PendingIntent intent = "swipe".equals(move) ? notification.deleteIntent : notification.contentIntent;
        System.out.println("user " + ("swipe".equals(move) ? "swipes away" : "taps") + " notification "
                + notification.extras.getString(Notification.EXTRA_TITLE));
        intent.send();
        follow();
        System.out.println("push service told: clicked " + TaobaoRegister.getClickedMessageIds()
                + ", dismissed " + TaobaoRegister.getDismissedMessageIds());
    }

    /**
     * The user's part in the printer picker: ticks the paired printer and confirms, then waits for
     * the app to connect it. False when there is no printer to pick.
     */
    static boolean pickPrinter(PrinterHost printer) throws Exception {
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = printer == null ? null : findByName(picker.getContentView(), printer.device.getName());
        if (row == null) {
            return false;
        }
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        System.out.println("user ticks " + printer.device.getName() + " and taps btn_confirm");
        row.performClick();
        findByName(picker.getContentView(), "btn_confirm").performClick();
        for (int i = 0; i < 30 || (i < 100 && !printer.connected()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("printer connected: " + printer.connected());
        toast();
        return printer.connected();
    }

    /**
     * Sends a message to the alias through the stand-in push server; the system runs the service
     * the push SDK starts and shows what reached the notification bar and the speaker.
     */
    static void push(StandInServer server, Application app, String alias, String json) throws Exception {
        // the app binds its alias a few seconds after the home data loaded
        for (int i = 0; i < 150 && !server.push.aliases().contains(alias); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("push to " + alias + ": " + server.push.send(alias, json));
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        for (Intent broadcast : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (broadcast.hasExtra("voice")) {
                System.out.println("voice broadcast: " + broadcast.getStringExtra("voice"));
            }
        }
    }

    /**
     * The user's and the browser's part: the sign-in page gives a code for the user's password,
     * the browser hands the redirect to the login page's client and reports each page it loads.
     */
    static void signIn(StandInServer server, WebView web, String user) throws InterruptedException {
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        String redirect = System.getProperty("nasa.code") != null
                ? UrlConstant.getBackUrl() + "?code=" + System.getProperty("nasa.code")
                : server.authorize(user, System.getProperty("nasa.password", "zs-pass-1"), UrlConstant.getBackUrl());
        if (redirect == null) {
            System.out.println("sign-in page: wrong password for " + user + ", no code given");
            return;
        }
        System.out.println("browser follows " + redirect);
        String before = Shadows.shadowOf(web).getLastLoadedUrl();
        client.shouldOverrideUrlLoading(web, redirect);
        for (int i = 0; i < 100 && before.equals(Shadows.shadowOf(web).getLastLoadedUrl()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        toast();
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        if (!before.equals(loaded)) {
            System.out.println("browser loaded " + loaded);
            client.onPageFinished(web, loaded);
        }
    }

    /** A shown view by its id name or its text. */
    static View findByName(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        try {
            if (view.getId() != View.NO_ID && name.equals(view.getResources().getResourceEntryName(view.getId()))) {
                return view;
            }
        } catch (Exception ignored) {
        }
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByName(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts an activity from its intent as the system would, and brings it to the front.
     */
    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starting " + cls.getName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // let the screen's background work finish, as the device would while the user looks
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    static void show(Activity activity) {
        System.out.println("screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out.getPath());
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof NumberPicker && ((NumberPicker) view).getDisplayedValues() != null) {
            line.append(" options=").append(Arrays.toString(((NumberPicker) view).getDisplayedValues()))
                    .append(" at ").append(((NumberPicker) view).getValue());
        }
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            line.append(" progress=").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" (").append(((RecyclerView) view).getAdapter().getItemCount()).append(" items)");
        }
        if (view instanceof WebView) {
            line.append(" url=").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
