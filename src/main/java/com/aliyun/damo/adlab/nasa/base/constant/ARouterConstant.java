/*
 * Four fixed two-segment path strings naming page routes: debug, account login, single device and
 * home.
 */
package com.aliyun.damo.adlab.nasa.base.constant;

public class ARouterConstant {
    public static final String DEBUG = "/debug/debug";
    public static final String ACCOUNT = "/account/login";
    public static final String SINGLEDEVICE = "/app/single";
    public static final String HOME = "/app/home";
}
