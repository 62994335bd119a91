package org.velreren.android.search.exbean;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.velreren.android.search.exbean";
  public static final String BUILD_TYPE = "release";
}
