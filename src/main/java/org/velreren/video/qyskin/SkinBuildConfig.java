/*
 * Build-time constants for the release variant, with debugging off.
 */
package org.velreren.video.qyskin;

public final class SkinBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.velreren.video.qyskin";
  public static final String BUILD_TYPE = "release";
}
