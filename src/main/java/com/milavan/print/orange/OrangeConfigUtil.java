/*
 * Reads remote configuration values from the OrangeConfig singleton by group and key, with
 * overloads for String, int, boolean and long. The typed overloads pass their default in as text
 * and then parse whatever text comes back.
 */
package com.milavan.print.orange;

import com.taobao.orange.OrangeConfig;

/**
 * 配置管理类
 */

public class OrangeConfigUtil {

    public static String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
    /**
     * An unparsable value such as "abc" is logged and yields defaultValue; "7" yields 7.
     */
    public static int getConfig(String group, String key, int defaultValue) {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
    /**
     * Boolean.parseBoolean never throws, so any text other than "true" (in any case), including
     * "1" or "yes", gives false rather than defaultValue.
     */
    public static boolean getConfig(String group, String key, boolean defaultValue) {
        try {
            return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
    /**
     * Works like the int overload but accepts values beyond int range.
     */
    public static long getConfig(String group, String key, long defaultValue) {
        try {
            return Long.parseLong(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
