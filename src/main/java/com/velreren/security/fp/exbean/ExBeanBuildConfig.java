/*
 * Holds compile-time constants for this package: its name, a release build type and debug off.
 */
package com.velreren.security.fp.exbean;

public final class ExBeanBuildConfig {
  public static final String PACKAGE_NAME = "com.velreren.security.fp.exbean";
  public static final boolean IS_DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
