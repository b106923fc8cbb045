// Stand-in for UTDID's UTUtdid: a per-install device id (24 Base64 chars from random UUID bytes),
// created on first use and kept in the app's private SharedPreferences "utdid".
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * A synchronized singleton on the application context reads the id from preferences once, creates
 * and commits it when absent, then answers from memory; 18 bytes encode to exactly 24 Base64
 * chars, with no padding.
 */
public class UTUtdid {

    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    private static UTUtdid instance;

    private final Context context;
    private String value;

    private UTUtdid(Context context) {
        this.context = context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new UTUtdid(app != null ? app : context);
        }
        return instance;
    }

    public synchronized String getValue() {
        if (value == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            value = prefs.getString(KEY, null);
            if (value == null) {
                UUID a = UUID.randomUUID();
                UUID b = UUID.randomUUID();
                byte[] bytes = ByteBuffer.allocate(18)
                        .putLong(a.getMostSignificantBits())
                        .putLong(a.getLeastSignificantBits())
                        .putShort((short) b.getMostSignificantBits())
                        .array();
                value = Base64.encodeToString(bytes, Base64.NO_WRAP);
                prefs.edit().putString(KEY, value).commit();
            }
        }
        return value;
    }
}
