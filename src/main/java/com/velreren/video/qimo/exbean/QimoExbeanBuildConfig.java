/*
 * Build constants for this package, marking a release build with debugging off.
 */
package com.velreren.video.qimo.exbean;

public final class QimoExbeanBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.velreren.video.qimo.exbean";
  public static final String BUILD_TYPE = "release";
}
