/*
 * Turns encrypted bytes back into plain bytes; Cipher pairs it with Encrypt.
 */
package com.milavan.iot.communication.common.cipher;

public interface Decrypt {

    byte[] decrypt(byte[] encrypted);
}
