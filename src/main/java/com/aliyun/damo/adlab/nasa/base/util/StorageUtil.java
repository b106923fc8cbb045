/*
 * Provides two kinds of storage: an encrypted key-value store and plain text files in a share
 * folder on external storage. encryptPut encrypts values with the security component before saving
 * them in the "data" preferences, and decryptGet reverses this. shareFile writes text into the
 * share folder and readFile reads it back. getVehicleUDID builds on readFile by parsing the
 * "vehicleInfo" file as VehicleInfo JSON. File failures are reported with a printed stack trace
 * and a short Toast instead of being thrown.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mobilesdk.storage.file.ZFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.ZFileOutputStream;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.base.VehicleInfo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class StorageUtil {

    /**
     * Looked up on each call from the security manager bound to the application context.
     */
    private static IDynamicDataEncryptComponent getComponent() {
        return SecurityGuardManager.getInstance(MyApplication.mThis).getDynamicDataEncryptComp();
    }

    /**
     * Created when the class first loads, so MyApplication.mThis must already be set by then;
     * every put, remove and clear below is followed by commit.
     */
    private static APSharedPreferences mAPSharedPreferences =
            SharedPreferencesManager.getInstance(MyApplication.mThis, "data");

    public static void encryptPut(String key, String value) {
        mAPSharedPreferences.putString(key, getComponent().dynamicEncryptDDp(value));
        mAPSharedPreferences.commit();
    }

    public static String decryptGet(String key) {
        // A missing key and a stored empty string both return an empty string without reaching
        // decryption.
        String value = mAPSharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return getComponent().dynamicDecryptDDp(value);
    }


    public static void deleteKey(String key) {
        mAPSharedPreferences.remove(key);
        mAPSharedPreferences.commit();
    }

    /**
     * Resolved once at class load from the external storage root; shareFile, readFile and
     * deletFile all resolve file names inside this folder.
     */
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share/";

    /**
     * Creates the folder and the file when they are absent, then replaces the file's contents with
     * the given text, copying through an 8192-character buffer. If creating the folder or file
     * throws, the message is shown in a Toast and the method returns without writing.
     */
    public static void shareFile(String content, String fileName) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyApplication.mThis,
                        e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        File dataFile = new File(file, fileName);
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MyApplication.mThis,
                        e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedReader = new BufferedReader(new StringReader(content));
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new ZFileOutputStream(dataFile, false)));
            char[] b = new char[8192];
            int count = -1;
            while ((count = bufferedReader.read(b)) != -1) {
                bufferedWriter.write(b, 0, count);
            }
            bufferedWriter.flush();
            bufferedReader.close();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.mThis,
                    e.getMessage(), Toast.LENGTH_SHORT).show();

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(String fileName) {
        // Returns an empty string when the file does not exist and null when reading fails, so
        // callers must handle both results.
        File file = new File(path + fileName);
        if (!file.exists()) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new ZFileInputStream(file));
            char[] b = new char[8192];
            for (int n; (n = inputStreamReader.read(b)) != -1; ) {
                stringWriter.write(b, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.mThis, e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringWriter.toString();
    }

    /**
     * A missing file, a failed read (null) and JSON that cannot be parsed all end in an empty
     * string.
     */
    public static String getVehicleUDID() {
        String json = readFile("vehicleInfo");
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, VehicleInfo.class).getVehicleUDID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns false when the file is absent; otherwise it returns true unless the delete call
     * throws.
     */
    public static boolean deletFile(String fileName) {
        File file = new File(path + fileName);
        if (!file.exists()) {
            return false;
        }
        try {
            file.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every key in the "data" preferences, including all values saved by encryptPut.
     */
    public static void clear() {
        mAPSharedPreferences.clear();
        mAPSharedPreferences.commit();
    }
}
