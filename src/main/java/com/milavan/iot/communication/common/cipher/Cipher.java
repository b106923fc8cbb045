package com.milavan.iot.communication.common.cipher;

/**
 * 编码（加密）与解码（解密）库
 */
public abstract class Cipher implements Encrypt, Decrypt {

}
