/*
 * Fixed build constants for this package: debugging off and the release build type.
 */
package com.velreren.video.deliver;

public final class DeliverBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.velreren.video.deliver";
  public static final String BUILD_TYPE = "release";
}
