package com.iqiyi.valrovia.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iqiyi.valrovia.core";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.iqiyi.valrovia.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobile";
  public static final int VERSION_CODE = 245;
  public static final String VERSION_NAME = "2.2.245";
  public static final String AUTH_SERVER_URL = "https://auth.vendor.example";
  public static final String HOME_SERVER_URL = "https://api.vendor.example";
  public static final String TEST_SERVER_URL = "http://10.19.28.214:80";
  public static final String SPEAK_API_URL = "https://speech.vendor.example/speak/api/speak";
  public static final Integer RETRY_COUNT = 4;
}
