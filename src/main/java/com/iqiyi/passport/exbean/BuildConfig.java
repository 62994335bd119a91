package com.iqiyi.passport.exbean;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iqiyi.passport.exbean";
  public static final String BUILD_TYPE = "release";
}
