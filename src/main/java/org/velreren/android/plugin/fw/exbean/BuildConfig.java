package org.velreren.android.plugin.fw.exbean;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.velreren.android.plugin.fw.exbean";
  public static final String BUILD_TYPE = "release";
}
