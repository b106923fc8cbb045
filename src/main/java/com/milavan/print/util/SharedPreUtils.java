package com.milavan.print.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the printer SDK, such as the preferred printer name, kept in one private
 * preferences file of the application.
 */
public class SharedPreUtils {

    private static final String PREF_NAME = "st_print_storage";

    private static SharedPreUtils instance;

    private final SharedPreferences preferences;

    private SharedPreUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Any context will do, an Activity included: only its application context is kept. A null
     * context before the first real one gives an instance that stores nothing and returns the
     * defaults.
     */
    public static synchronized SharedPreUtils getInstance(Context context) {
        if (instance == null || instance.preferences == null) {
            if (context == null) {
                return instance != null ? instance : new SharedPreUtils(null);
            }
            Context app = context.getApplicationContext();
            instance = new SharedPreUtils((app != null ? app : context)
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    public String getStorage(String key, String def) {
        if (preferences == null || key == null) {
            return def;
        }
        return preferences.getString(key, def);
    }

    public void saveStorage(String key, String value) {
        if (preferences == null || key == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }
}
