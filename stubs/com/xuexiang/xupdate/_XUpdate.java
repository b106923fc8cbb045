// Stand-in for XUpdate's _XUpdate: starts the system installer for a downloaded APK (through a
// "<package>.updateFileProvider" FileProvider when the app declares one, else a file:// URI).
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class _XUpdate {

    private static final String TAG = "XUpdate";

    private _XUpdate() {
    }

    /**
     * No silent install is tried here: a present APK always goes to the system installer activity,
     * unlike XUpdate, which can try a silent install first.
     */
    public static boolean startInstallApk(Context context, File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            Log.e(TAG, "APK file missing: " + apkFile);
            return false;
        }
        try {
            Uri uri;
            String authority = context.getPackageName() + ".updateFileProvider";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
                uri = FileProvider.getUriForFile(context, authority, apkFile);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot start APK install for " + apkFile, e);
            return false;
        }
    }
}
