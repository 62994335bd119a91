package com.iqiyi.qywebcontainer;

/**
 * Constant build settings for the web container module: release build type with DEBUG off, empty
 * flavor and version name, and version code -1.
 */
public final class WebContainerConfig {
    public static final String PACKAGE_NAME = "com.iqiyi.qywebcontainer";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.iqiyi.qywebcontainer";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
