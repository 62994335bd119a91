package org.velreren.basecore.widget.commonicon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.velreren.basecore.widget.commonicon";
  public static final String BUILD_TYPE = "release";
}
