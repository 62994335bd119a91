/*
 * Compile-time constants for the dit module's release build: debug off, application id and build
 * type.
 */
package com.velreren.dit;

public final class DitBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velreren.dit";
  public static final String BUILD_TYPE = "release";
}
