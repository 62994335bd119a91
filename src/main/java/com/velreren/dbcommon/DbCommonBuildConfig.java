/*
 * Compile-time constants for this module's release build: debug off, application id and build
 * type.
 */
package com.velreren.dbcommon;

public final class DbCommonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velreren.dbcommon";
  public static final String BUILD_TYPE = "release";
}
