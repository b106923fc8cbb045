// Stand-in for Alibaba's Agoo push SDK (com.taobao.agoo): keeps env, config tag and the name of
// the message service; register hands out a device token made once per install, and the alias is
// kept next to it (private SharedPreferences "stub_agoo"). Callbacks run on the calling thread.
// While nasa.stub.server is set, the token comes from the stand-in push server, the alias is set
// there too and messages arrive through it (StubPushLink).
// Click and dismissal reports are kept in memory. The static getters let a later push-server
// stand-in deliver messages and read the reports.
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaobaoRegister {
    private static final String PREFS = "stub_agoo";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ALIAS = "alias";

    private static volatile int env;
    private static volatile String accsConfigTag;
    private static volatile String agooMsgReceiveService;
    private static volatile Context context;
    private static final List<String> clickedMessageIds = new CopyOnWriteArrayList<>();
    private static final List<String> dismissedMessageIds = new CopyOnWriteArrayList<>();

    public static void setEnv(Context ctx, int envMode) {
        env = envMode;
    }

    /** Class name of the TaobaoBaseIntentService that gets the messages. */
    public static void setAgooMsgReceiveService(String serviceClassName) {
        agooMsgReceiveService = serviceClassName;
    }

    public static void setAccsConfigTag(Context ctx, String tag) {
        accsConfigTag = tag;
    }

    /** Reports this install's device token; the tag must have been passed to ACCSClient.init. */
    public static void register(Context ctx, String tag, String appKey, String appSecret, String ttid,
            IRegister callback) throws AccsException {
        if (ACCSClient.getConfig(tag) == null) {
            throw new AccsException("no ACCS config for tag " + tag);
        }
        context = ctx;
        String token;
        IOException failure = null;
        synchronized (TaobaoRegister.class) {
            SharedPreferences prefs = prefs(ctx);
            token = prefs.getString(KEY_TOKEN, null);
            if (StubPushLink.enabled()) {
                try {
                    token = StubPushLink.register(token);
                    prefs.edit().putString(KEY_TOKEN, token).commit();
                } catch (IOException e) {
                    failure = e;
                }
            } else if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
        }
        if (failure != null) {
            if (callback != null) {
                callback.onFailure("-1", failure.getMessage());
            }
            return;
        }
        if (StubPushLink.enabled()) {
            StubPushLink.online(ctx);
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void setAlias(Context ctx, String alias, ICallback callback) {
        try {
            if (StubPushLink.enabled()) {
                StubPushLink.setAlias(getDeviceToken(ctx), alias);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure("-1", e.getMessage());
            }
            return;
        }
        prefs(ctx).edit().putString(KEY_ALIAS, alias).commit();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context ctx, ICallback callback) {
        try {
            if (StubPushLink.enabled()) {
                StubPushLink.removeAlias(getDeviceToken(ctx));
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure("-1", e.getMessage());
            }
            return;
        }
        prefs(ctx).edit().remove(KEY_ALIAS).commit();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Reports that the notification of message msgId was tapped; extData may be null. */
    public static void clickMessage(Context ctx, String msgId, String extData) {
        clickedMessageIds.add(msgId);
    }

    /** Reports that the notification of message msgId was dismissed; extData may be null. */
    public static void dismissMessage(Context ctx, String msgId, String extData) {
        dismissedMessageIds.add(msgId);
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Accessors for stand-ins.

    public static int getEnv() {
        return env;
    }

    public static String getAccsConfigTag() {
        return accsConfigTag;
    }

    public static String getAgooMsgReceiveService() {
        return agooMsgReceiveService;
    }

    /** Context of the last register call, or null. */
    public static Context getContext() {
        return context;
    }

    /** This install's device token, or null before the first register. */
    public static String getDeviceToken(Context ctx) {
        return prefs(ctx).getString(KEY_TOKEN, null);
    }

    /** Message ids reported by clickMessage, oldest first. */
    public static List<String> getClickedMessageIds() {
        return new ArrayList<>(clickedMessageIds);
    }

    /** Message ids reported by dismissMessage, oldest first. */
    public static List<String> getDismissedMessageIds() {
        return new ArrayList<>(dismissedMessageIds);
    }

    /** The alias set by setAlias, or null. */
    public static String getAlias(Context ctx) {
        return prefs(ctx).getString(KEY_ALIAS, null);
    }
}
