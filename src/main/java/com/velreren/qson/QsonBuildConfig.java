/*
 * Holds build-wide constants for the qson package; LEGACY_PACKAGE_NAME is defined as PACKAGE_NAME,
 * so both always hold the same value.
 */
package com.velreren.qson;

public final class QsonBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.velreren.qson";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = com.velreren.qson.QsonBuildConfig.PACKAGE_NAME;

    public static final String BUILD_TYPE = "release";

    public static final String EMPTY_STRING = "";

    public static final String EMPTY_TAG = "";

    public static final int INVALID_INDEX = -1;
}
