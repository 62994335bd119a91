/*
 * Fixed build constants for the switcher library: debug is off and the build type is release.
 */
package com.velreren.switcher;

public final class SwitcherBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.velreren.switcher";
    public static final String BUILD_TYPE = "release";
}
