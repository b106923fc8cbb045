/*
 * Holds the ACU host and port, each overridable by a system property, plus a timeout value.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

public class SocketConfig {
    public String ipAddress = System.getProperty("nasa.acu.host", "192.168.1.200");
    public int port = Integer.getInteger("nasa.acu.port", 9500);
    public long TIME_OUT = 120000;

}
