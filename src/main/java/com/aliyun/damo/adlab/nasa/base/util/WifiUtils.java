/*
 * Wi-Fi helpers on a process-wide singleton. init stores the application context and the
 * WifiManager, and the other methods query or toggle Wi-Fi through them. Apart from
 * isWifiConnected, each method does nothing or returns false or "" when the manager is missing.
 * isWifiConnected reads mContext, so init must run before it.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    private static final WifiUtils INSTANCE = new WifiUtils();
    private Context mContext;
    private WifiManager mWifiManager;

    public static WifiUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Holding the application context keeps the singleton from holding on to an activity.
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public void closeWifi() {
        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Switches Wi-Fi on; false when it could not be switched on.
     */
    public boolean openWifiSetting() {
        // Wi-Fi that is already on counts as success without calling setWifiEnabled; otherwise the
        // result is whatever setWifiEnabled returns.
        return mWifiManager != null && (mWifiManager.isWifiEnabled() || mWifiManager.setWifiEnabled(true));
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The connected SSID without the quotes Android puts around it, or "" when there is none.
     */
    public String getWiFiName() {
        WifiInfo info = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        // For example, a reported "\"Lab\"" becomes "Lab"; every double quote is removed,
        // including any inside the name.
        return info.getSSID().replace("\"", "");
    }
}
