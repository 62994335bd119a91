package org.velreren.basecore.widget.loadingview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.velreren.basecore.widget.loadingview";
  public static final String BUILD_TYPE = "release";
}
