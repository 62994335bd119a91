/*
 * Fixed build constants for this package: a release build type with debugging off.
 */
package org.velreren.android.player.exbean;

public final class ExbeanBuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "org.velreren.android.player.exbean";
  public static final boolean DEBUG = false;
}
