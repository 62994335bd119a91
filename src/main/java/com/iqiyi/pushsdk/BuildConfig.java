package com.iqiyi.pushsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iqiyi.pushsdk";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.iqiyi.pushsdk";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "allchannel";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
