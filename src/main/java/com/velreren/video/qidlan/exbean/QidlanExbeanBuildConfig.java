/*
 * Build constants for this package, marking a release build with debugging off.
 */
package com.velreren.video.qidlan.exbean;

public final class QidlanExbeanBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.velreren.video.qidlan.exbean";
  public static final String BUILD_TYPE = "release";
}
