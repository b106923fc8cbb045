/*
 * Converts objects to bytes and back with standard Java serialization, and renders byte arrays as
 * strings of '0' and '1' characters. Each byte is written most significant bit first. The two
 * serialization methods are inverses only for objects that Java serialization accepts.
 */
package com.milavan.iot.communication.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ByteUtil {

    /**
     * byte[]转换为对象
     */
    public static Object byteToObject(byte[] bytes) throws Exception {
        // The stream is closed in finally even when readObject throws; if the constructor itself
        // fails on a bad stream header, ois is still null and nothing needs closing.
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ois.readObject();
        } finally {
            if (ois != null) {
                ois.close();
            }
        }
    }

    /**
     * 对象转换为byte[]
     */
    public static byte[] objectToByte(Object obj) throws Exception {
        //转换为高级管道低级字节流输出
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream bsw = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(bsw);
            objectOutputStream.writeObject(obj);
            return bsw.toByteArray();
        } finally {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
        }
    }

    /**
     * 将byte数组每一位转换成字符并放进 stringBuilder中
     * @param bytes
     * @param stringBuilder
     */
    public static void byteToBit(byte[] bytes, StringBuilder stringBuilder){
        // Bit i comes from byte i/8; shifting left by i%8 moves that bit to position 7, where the
        // 0x80 mask tests it. Example: byte 0x05 appends "00000101". The output goes into the
        // caller's builder after anything already there.
        for (int i = 0; i < bytes.length * 8; i++) {
            stringBuilder.append((bytes[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
    }

    /**
     * 将byte数组每一位转换成字符
     * @param bytes
     */
    public static String byteToBit(byte[] bytes){
        // Same bit walk as the overload above, but into a fresh builder; an empty array yields "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length * 8; i++) {
            stringBuilder.append((bytes[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
        return stringBuilder.toString();
    }
}
