// Stand-in for XUpdate's UpdateUtils: derives the APK file name a download URL is saved under.
package com.xuexiang.xupdate.utils;

public final class UpdateUtils {

    private UpdateUtils() {
    }

    /** Last path segment of the URL (query and fragment dropped), with ".apk" added if missing. */
    public static String getApkNameByDownloadUrl(String downloadUrl) {
        if (downloadUrl == null) {
            return "update.apk";
        }
        String path = downloadUrl;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            return "update.apk";
        }
        return name.toLowerCase().endsWith(".apk") ? name : name + ".apk";
    }
}
