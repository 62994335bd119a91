package org.velreren.android.network.share;

/**
 * Build constants for this release variant; DEBUG is always false here.
 */
public final class ShareConfig {
  public static final boolean DEBUG = false;
  // Fields from the variant
  public static final String APPLICATION_ID = "org.velreren.android.network.share";

  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
}
