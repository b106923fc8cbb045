// Stand-in for mPaaS storage kit: one APSharedPreferences per name, backed by Android SharedPreferences.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SharedPreferencesManager {
    private static final Map<String, APSharedPreferences> INSTANCES = new HashMap<>();

    private SharedPreferencesManager() {
    }

    public static synchronized APSharedPreferences getInstance(Context context, String name) {
        APSharedPreferences prefs = INSTANCES.get(name);
        if (prefs == null) {
            prefs = new APSharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            INSTANCES.put(name, prefs);
        }
        return prefs;
    }
}
