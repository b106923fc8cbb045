// Stand-in for Alibaba's Agoo push SDK (com.taobao.agoo): keeps env, config tag and the name of
// the message service; register hands out a device token made once per install, and the alias is
// kept next to it (private SharedPreferences "stub_agoo"). Callbacks run on the calling thread.
// The static getters let a later push-server stand-in deliver messages.
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

import java.util.UUID;

public class TaobaoRegister {
    private static final String PREFS = "stub_agoo";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ALIAS = "alias";

    private static volatile int env;
    private static volatile String accsConfigTag;
    private static volatile String agooMsgReceiveService;
    private static volatile Context context;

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
        synchronized (TaobaoRegister.class) {
            SharedPreferences prefs = prefs(ctx);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void setAlias(Context ctx, String alias, ICallback callback) {
        prefs(ctx).edit().putString(KEY_ALIAS, alias).commit();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context ctx, ICallback callback) {
        prefs(ctx).edit().remove(KEY_ALIAS).commit();
        if (callback != null) {
            callback.onSuccess();
        }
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

    /** The alias set by setAlias, or null. */
    public static String getAlias(Context ctx) {
        return prefs(ctx).getString(KEY_ALIAS, null);
    }
}
