/*
 * Compile-time constants for a release build with debugging off.
 */
package com.iqiyi.pay.frame.exbean;

public final class PayBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iqiyi.pay.frame.exbean";
  public static final String BUILD_TYPE = "release";
}
