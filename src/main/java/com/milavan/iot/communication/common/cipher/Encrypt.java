/*
 * Turns plain bytes into encrypted bytes, undone by Decrypt within one Cipher.
 */
package com.milavan.iot.communication.common.cipher;

public interface Encrypt {

    byte[] encrypt(byte[] plainText);
}
