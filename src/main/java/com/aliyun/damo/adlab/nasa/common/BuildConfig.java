package com.aliyun.damo.adlab.nasa.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.aliyun.damo.adlab.nasa.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "cabinet";
    public static final int VERSION_CODE = 53;
    public static final String VERSION_NAME = "4.0.6";
    public static final boolean isInner = false;
    public static final boolean isHD = false;
}
