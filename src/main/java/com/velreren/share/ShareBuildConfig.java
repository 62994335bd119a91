/*
 * Holds compile-time constants for the share package: its name, release build type and debug off.
 */
package com.velreren.share;

public final class ShareBuildConfig {
  public static final String PACKAGE_NAME = "com.velreren.share";
  public static final boolean IS_DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
