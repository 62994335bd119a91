/*
 * Shared constants for the contract package. BaseContract uses INVALID_INT as the unset value for
 * retry and in its default retry and delay hooks.
 */
package org.velreren.android.pingback.contract;

public final class PingbackConstants {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "org.velreren.android.pingback.contract";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "org.velreren.android.pingback.contract";
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_VALUE = "";
    public static final int INVALID_INT = -1;
    public static final String EMPTY_STRING = "";
}
