package com.velreren.share.exbean;

/**
 * Values fixed for the release build; debug is always false here.
 */
public final class BuildInfo {
  // Fields from build type: release
  public static final String packageName = "com.velreren.share.exbean";
  public static final String buildType = "release";
  public static final boolean debug = false;
}
