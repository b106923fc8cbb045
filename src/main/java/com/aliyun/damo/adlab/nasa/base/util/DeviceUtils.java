/*
 * Derives a device ID from hardware details it reads: the ethernet and Wi-Fi MACs, the CPU serial
 * from /proc/cpuinfo and the build serial. Results are cached in static fields, but an empty
 * result counts as uncached, so a failed lookup is retried on the next call. getDeviceId prefers
 * the ethernet MAC, falls back to the Wi-Fi MAC, appends the CPU serial, uses the build serial
 * only when that text is empty, and hashes the result. setContext lets getWiFiMAC query
 * WifiManager; without a context, only the wlan0 interface is read.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {

    /**
     * When WifiInfo reports exactly this address, getWiFiMAC looks up the MAC through the wlan0
     * interface and then through the sysfs file instead.
     */
    private static final String DefaultMacAddress = "02:00:00:00:00:00";
    private static final String WifiMacAddressFilePath = "/sys/class/net/wlan0/address";
    private static final String EthernetMacAddressFilePath = "/sys/class/net/eth0/address";

    private static String mDeviceId;
    private static String mDeviceSecret;
    private static String mWiFiMAC;
    private static String mEthernetMAC;
    private static String mCPUInfo;
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * 返回检测到物理网卡的设备ID（首选以太网MAC，次之WiFi MAC，并拼接CPU序列号），都为空时使用出厂序列号
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            String mac = getEthernetMAC();
            String cpu = getCPUSerial();
            if (TextUtils.isEmpty(mac)) {
                mac = getWiFiMAC();
            }
            // The hashed text is the MAC followed directly by the CPU serial, e.g.
            // "aa:bb:cc:dd:ee:ff" + "0000abcd". If only the serial is found, the text is the
            // serial alone.
            mac += cpu;
            if (TextUtils.isEmpty(mac)) {
                mac = getSerialNumber();
            }
            // nameUUIDFromBytes gives an MD5-based UUID of the lowercased text, using the platform
            // default charset. Without dashes this is 32 hex digits, and lastSubString keeps the
            // last 24 (characters 8 to 31).
            mDeviceId = UUID.nameUUIDFromBytes(mac.toLowerCase().getBytes()).toString().replace("-", "").toLowerCase();
            mDeviceId =lastSubString(mDeviceId,24);
        }

        return mDeviceId;
    }

    /**
     * Returns the value from the first line that contains "Serial" and splits on ":" into exactly
     * two parts, e.g. "Serial\t: 0000abcd" gives "0000abcd". Lines with more colons are skipped,
     * and no match gives an empty string.
     */
    public static String getCPUSerial() {
        String serial = "";
        String content = getCPUInfo();
        String[] lines = content.split("\n");
        for (String line : lines) {
            if (line.contains("Serial")) {
                String[] str = line.split(":");
                if (str.length == 2) {
                    serial = str[1].trim();
                    break;
                }

            }
        }
        return serial;
    }



    /**
     * 获取出厂序列号
     *
     * @return 序列号
     */
    public static String getSerialNumber() {
        String serial = Build.SERIAL;

        return null == serial ? "" : serial;
    }

    /**
     * 获取以太网MAC地址
     *
     * @return MAC地址
     */
    private static String getEthernetMAC() {
        // Reads the first line of the eth0 address file. A missing file or any read error leaves
        // an empty string, which getDeviceId treats as no ethernet MAC.
        if (TextUtils.isEmpty(mEthernetMAC)) {
            String mac = null;
            try {
                File mac_s = new File(EthernetMacAddressFilePath);
                FileInputStream fis_mac = new FileInputStream(mac_s);
                mac = getStringFromStream(fis_mac);
                fis_mac.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEthernetMAC = null == mac ? "" : mac;
        }

        return mEthernetMAC;
    }

    /**
     * 获取WIFI MAC地址
     *
     * @return MAC地址
     */
    public static String getWiFiMAC() {
        if (TextUtils.isEmpty(mWiFiMAC)) {
            String mac = null;
            if (null == mContext) {
                mac = getMacAddressByInterface();
            } else {
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wifi.getConnectionInfo();
                if (null != wInfo) {
                    String infoMac = wInfo.getMacAddress();
                    // A null MAC from WifiInfo does not equal the placeholder, so it is taken as
                    // is and ends up as an empty string.
                    if (DefaultMacAddress.equals(infoMac)) {
                        try {
                            // The interface is tried first. The file read, which toggles Wi-Fi,
                            // runs only when the interface gives nothing, and any exception it
                            // throws leaves the MAC empty.
                            mac = getMacAddressByInterface();
                            if (TextUtils.isEmpty(mac)) {
                                mac = getWifiMacAddressByFile(wifi);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mac = wInfo.getMacAddress();
                    }
                }
            }
            mWiFiMAC = null == mac ? "" : mac;
        }
        return mWiFiMAC;
    }


    public static String getCPUInfo() {
        if (TextUtils.isEmpty(mCPUInfo)) {
            StringBuffer sb = new StringBuffer();
            try {
                // Runs cat as a child process and appends "\n" after each line it reads; on
                // failure, whatever was read so far, possibly nothing, is kept.
                Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                BufferedReader input = new BufferedReader(ir);
                String line;
                while ((line = input.readLine()) != null) {
                    sb.append(line + "\n");
                }
                input.close();
                pp.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mCPUInfo = sb.toString();
        }
        return mCPUInfo;
    }


    /**
     * 根据wlan0网卡获取MAC地址
     *
     * @return 获取本地的MAC地址
     */
    private static String getMacAddressByInterface() {
        // Formats the first interface named wlan0 (any case) as two lowercase hex digits per byte,
        // joined by colons; e.g. bytes 0x1a, 0x2b give "1a:2b". No such interface, no hardware
        // address or an exception gives an empty string.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();

                    if (null == macBytes) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02x:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return "";
    }

    /**
     * 从文件读取WIFI MAC地址，读取期间临时打开WIFI
     *
     * @return MAC地址
     */
    private static String getWifiMacAddressByFile(WifiManager wifi) throws Exception {
        String mac;

        // The prior state is saved so the finally block can restore it. Wi-Fi stays on only if it
        // was WIFI_STATE_ENABLED; any other state, including enabling, ends with Wi-Fi turned off.
        int wifiState = wifi.getWifiState();
        wifi.setWifiEnabled(true);
        try {
            File mac_s = new File(WifiMacAddressFilePath);
            FileInputStream fis_mac = new FileInputStream(mac_s);
            mac = getStringFromStream(fis_mac);
            fis_mac.close();
        } finally {
            wifi.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
        }
        return mac;
    }

    //读取第一行
    private static String getStringFromStream(InputStream in) throws IOException {
        // Reads and trims only the first line; a null stream or an empty file yields an empty
        // string, never null.
        String mac = null;
        if (null != in) {
            InputStreamReader ins = new InputStreamReader(in);
            LineNumberReader input = new LineNumberReader(ins);
            mac = input.readLine();
            if (null != mac) {
                mac = mac.trim();
            }
        }
        return null == mac ? "" : mac;
    }

    /**
     * Keeps the last length characters, e.g. ("abcdef", 4) gives "cdef". A value no longer than
     * length is returned whole, and a null or empty value or a non-positive length gives an empty
     * string.
     */
    private static String lastSubString(String value, int length) {
        if (null != value && value.length() != 0 && length > 0) {
            if (value.length() <= length) {
                return value;
            }
            value = value.substring(value.length() - length, value.length());
        } else {
            value = "";
        }
        return value;
    }
}
