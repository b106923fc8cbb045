// Stand-in helper for the Agoo and ACCS stand-ins, not part of any vendor library: used while the
// system property nasa.stub.server names the stand-in server (standin.server.PushHandler under
// /push/). TaobaoRegister registers the device and sets its alias there; after a register, a
// daemon thread polls the server every 300 ms and hands each message on, on the main thread, to
// the application context of the last register: Agoo messages to the service named with
// setAgooMsgReceiveService (extras "id", "body"); business-channel data to the service the bound
// IAppReceiver maps for its service id (see TaoBaseService.onStartCommand), else to the
// receiver's onData. Those services also get a bind event on each register and connect and
// disconnect events when polling starts or stops working. A device the server does not know
// (e.g. after a server restart) gets nothing until the app registers again.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.IAppReceiver;
import com.taobao.aranger.exception.IPCException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class StubPushLink {
    static final String SERVER_PROPERTY = "nasa.stub.server";
    private static final long POLL_INTERVAL_MS = 300;

    /** The polling thread, or null; guarded by StubPushLink.class. */
    private static Thread poller;

    private StubPushLink() {
    }

    static boolean enabled() {
        String base = System.getProperty(SERVER_PROPERTY);
        return base != null && !base.isEmpty();
    }

    /** Registers the device with its token (null for a new device); the token the server keeps. */
    static String register(String token) throws IOException {
        try {
            return new JSONObject(call("POST", "/push/register?token=" + encode(token))).getString("token");
        } catch (JSONException e) {
            throw new IOException("bad answer of the push server", e);
        }
    }

    static void setAlias(String token, String alias) throws IOException {
        if (call("POST", "/push/setAlias?token=" + encode(token) + "&alias=" + encode(alias)) == null) {
            throw new IOException("device not registered");
        }
    }

    static void removeAlias(String token) throws IOException {
        if (call("POST", "/push/removeAlias?token=" + encode(token)) == null) {
            throw new IOException("device not registered");
        }
    }

    /** The messages queued for the device since the last poll; null if the server does not know it. */
    static JSONArray poll(String token) throws IOException {
        try {
            String answer = call("GET", "/push/poll?token=" + encode(token));
            return answer == null ? null : new JSONArray(answer);
        } catch (JSONException e) {
            throw new IOException("bad answer of the push server", e);
        }
    }

    /** After a successful register: a bind event to each ACCS service, and polling. */
    static synchronized void online(Context ctx) {
        for (String serviceId : serviceIds()) {
            accsEvent(ctx, serviceId, command("bind").putExtra("errorCode", 200));
        }
        if (poller == null) {
            poller = new Thread(StubPushLink::pollLoop, "stub-push-poll");
            poller.setDaemon(true);
            poller.start();
        }
    }

    private static void pollLoop() {
        boolean connected = false;
        while (true) {
            synchronized (StubPushLink.class) {
                if (!enabled()) {
                    poller = null;
                    return;
                }
            }
            Context ctx = TaobaoRegister.getContext();
            String token = TaobaoRegister.getDeviceToken(ctx);
            try {
                JSONArray messages = token == null ? null : poll(token);
                if (messages != null && !connected) {
                    connected = true;
                    for (String serviceId : serviceIds()) {
                        accsEvent(ctx, serviceId, command("connected"));
                    }
                }
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    deliver(ctx, messages.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                if (connected) {
                    connected = false;
                    for (String serviceId : serviceIds()) {
                        accsEvent(ctx, serviceId, command("disconnected").putExtra("errorDetail", e.toString()));
                    }
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                synchronized (StubPushLink.class) {
                    poller = null;
                }
                return;
            }
        }
    }

    private static void deliver(Context ctx, JSONObject message) throws JSONException {
        if ("agoo".equals(message.getString("type"))) {
            String service = TaobaoRegister.getAgooMsgReceiveService();
            if (service != null) {
                start(ctx, new Intent().setClassName(ctx.getPackageName(), service)
                        .putExtra("id", message.getString("id"))
                        .putExtra("body", message.getString("body")));
            }
            return;
        }
        String serviceId = message.getString("serviceId");
        String dataId = message.getString("dataId");
        byte[] data = Base64.getDecoder().decode(message.getString("data"));
        if (!accsEvent(ctx, serviceId, command("data").putExtra("dataId", dataId).putExtra("data", data))) {
            IAppReceiver receiver = ACCSClient.getAppReceiver(TaobaoRegister.getAccsConfigTag());
            try {
                if (receiver != null) {
                    // The app binds no user, so userId is null.
                    receiver.onData(null, dataId, data);
                }
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
    }

    private static Intent command(String command) {
        return new Intent().putExtra("command", command);
    }

    /** Starts event for the service the bound receiver maps for serviceId; false if there is none. */
    private static boolean accsEvent(Context ctx, String serviceId, Intent event) {
        IAppReceiver receiver = ACCSClient.getAppReceiver(TaobaoRegister.getAccsConfigTag());
        try {
            String service = receiver == null ? null : receiver.getService(serviceId);
            if (service != null) {
                start(ctx, event.putExtra("serviceId", serviceId).setClassName(ctx.getPackageName(), service));
                return true;
            }
        } catch (IPCException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static List<String> serviceIds() {
        IAppReceiver receiver = ACCSClient.getAppReceiver(TaobaoRegister.getAccsConfigTag());
        try {
            if (receiver != null && receiver.getAllServices() != null) {
                return new ArrayList<>(receiver.getAllServices().keySet());
            }
        } catch (IPCException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    private static void start(Context ctx, Intent intent) {
        final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                app.startService(intent);
            } catch (RuntimeException e) {
                // e.g. the system refuses to start a service while the app is in the background
                e.printStackTrace();
            }
        });
    }

    /** The answer body, or null for 404; other answers than 200 throw. */
    private static String call(String method, String pathAndQuery) throws IOException {
        String base = System.getProperty(SERVER_PROPERTY, "");
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code == 404) {
                return null;
            }
            if (code != 200) {
                throw new IOException("push server answered " + code + ": " + body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }
}
