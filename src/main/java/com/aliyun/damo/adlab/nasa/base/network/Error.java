/*
 * Holds one string field; in this package the simple name Error means this class.
 */
package com.aliyun.damo.adlab.nasa.base.network;

public class Error {

    public String data;
}
