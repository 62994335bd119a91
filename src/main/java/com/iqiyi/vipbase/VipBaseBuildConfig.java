/*
 * Fixed flags saying this package is a release build with debugging off.
 */
package com.iqiyi.vipbase;

public final class VipBaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.iqiyi.vipbase";
  public static final String BUILD_TYPE = "release";
}
