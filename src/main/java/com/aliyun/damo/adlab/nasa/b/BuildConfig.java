package com.aliyun.damo.adlab.nasa.b;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.aliyun.damo.adlab.nasa.b";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cabinet";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "4.0.6";
  public static final boolean isInner = false;
  public static final boolean isHD = false;
  public static final boolean meta_data_not_quinox_mode = true;
}
