package com.aliyun.damo.adlab.nasa.b.acu;

/**
 * The 4-byte length in front of every frame, big-endian (high byte first) on both ends.
 */
public class SocketUtil {

    public static byte[] intToByteArray4(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >>> 24);
        bytes[1] = (byte) (value >>> 16);
        bytes[2] = (byte) (value >>> 8);
        bytes[3] = (byte) value;
        return bytes;
    }

    /**
     * Reads the first 4 bytes; bytes must hold at least 4.
     */
    public static int bytesToInt4(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24)
                | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8)
                | (bytes[3] & 0xff);
    }
}
