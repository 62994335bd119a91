/*
 * Fixed build flags, package names and shared sentinel constants, with INVALID_VALUE set to -1.
 */
package org.velreren.android.pingback.api;

/**
 * Build constants.
 */
public final class ApiConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "org.velreren.android.pingback.api";
    /**
     * Holds the same text as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "org.velreren.android.pingback.api";
    public static final String BUILD_TYPE = "release";

    public static final String EMPTY = "";

    public static final int INVALID_VALUE = -1;
    public static final String DEFAULT_VALUE = "";
}
