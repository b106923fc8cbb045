// Stand-in for Security Guard's SecurityGuardManager: app keys come from system properties
// (sg.appkey.N, sg.extra.KEY), data is encrypted locally with AES/GCM under a per-install key kept
// in the private SharedPreferences "security_guard", and requests are signed with HMAC-SHA256.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    private static final String TAG = "SecurityGuard";
    private static final String PREFS = "security_guard";
    private static final String KEY_PREF = "ddp_key";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static volatile SecurityGuardManager instance;

    private final Context context;
    private final StaticDataStore staticDataStore = new StaticDataStore();
    private final DynamicDataEncrypt dynamicDataEncrypt = new DynamicDataEncrypt();
    private final SecureSignature secureSignature = new SecureSignature();
    private SecretKey dataKey;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static Initializer getInitializer() {
        return new Initializer();
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new SecurityGuardManager(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return dynamicDataEncrypt;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return secureSignature;
    }

    /** Makes sure the manager exists and the per-install data key is created. */
    public static class Initializer {
        public int initialize(Context context) {
            getInstance(context).getDataKey();
            return 0;
        }
    }

    private synchronized SecretKey getDataKey() {
        if (dataKey == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_PREF, null);
            if (stored != null) {
                dataKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            } else {
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    dataKey = generator.generateKey();
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException("cannot create data key", e);
                }
                prefs.edit().putString(KEY_PREF,
                        Base64.encodeToString(dataKey.getEncoded(), Base64.NO_WRAP)).commit();
            }
        }
        return dataKey;
    }

    private static class StaticDataStore implements IStaticDataStoreComponent {
        @Override
        public String getAppKeyByIndex(int index) {
            // App keys come from the system property sg.appkey.N, with a fixed placeholder for
            // each index when it is unset, unlike the Security Guard SDK, which reads them through
            // its native code from the security image bundled with the app.
            return System.getProperty("sg.appkey." + index, "stub-appkey-" + index);
        }

        @Override
        public String getExtraData(String key) {
            return System.getProperty("sg.extra." + key);
        }
    }

    private class DynamicDataEncrypt implements IDynamicDataEncryptComponent {
        @Override
        public String dynamicEncryptDDp(String plain) {
            if (plain == null) {
                return null;
            }
            try {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, getDataKey(), new GCMParameterSpec(TAG_BITS, iv));
                byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
                byte[] out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "encrypt failed", e);
                return null;
            }
        }

        @Override
        public String dynamicDecryptDDp(String cipherText) {
            if (cipherText == null) {
                return null;
            }
            try {
                byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
                if (in.length <= IV_LENGTH) {
                    return null;
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, getDataKey(),
                        new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
                byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
                return new String(plain, StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                Log.w(TAG, "decrypt failed: " + e);
                return null;
            }
        }
    }

    private class SecureSignature implements ISecureSignatureComponent {
        @Override
        public String signRequest(SecurityGuardParamContext ctx) {
            if (ctx == null || ctx.paramMap == null) {
                return null;
            }
            String appKey = ctx.appKey != null && !ctx.appKey.isEmpty() ? ctx.appKey : staticDataStore.getAppKeyByIndex(0);
            String input = ctx.paramMap.get("INPUT");
            if (input == null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(ctx.paramMap).entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
                input = sb.toString();
            }
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                byte[] digest = mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "sign failed", e);
                return null;
            }
        }
    }
}
