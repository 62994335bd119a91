/*
 * Compile-time release build flags for the base package, with isDebug and debugFlag both false.
 */
package com.iqiyi.base;

public final class AppConstants {
  public static final boolean isDebug = false;
  public static final String packageName = "com.iqiyi.base";
  public static final String buildType = "release";
  public static final Boolean debugFlag = Boolean.FALSE;
}
