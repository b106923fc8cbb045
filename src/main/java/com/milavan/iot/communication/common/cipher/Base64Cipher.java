/*
 * Wraps an optional inner Cipher with Android Base64. Encrypt runs the inner cipher and then
 * encodes, while decrypt decodes and then runs the inner cipher, so the two undo each other when
 * the inner pair does. Without an inner cipher it is plain Base64.
 */
package com.milavan.iot.communication.common.cipher;

import android.util.Base64;

public class Base64Cipher extends Cipher {

    private Cipher cipher;

    public Base64Cipher() {
    }

    public Base64Cipher(Cipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public byte[] decrypt(byte[] encrypted) {
        byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
        if (cipher != null) {
            return cipher.decrypt(data);
        }
        return data;
    }

    @Override
    public byte[] encrypt(byte[] plainText) {
        byte[] data = plainText;
        if (cipher != null) {
            data = cipher.encrypt(plainText);
        }
        return Base64.encode(data, Base64.DEFAULT);
    }
}
