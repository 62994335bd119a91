/*
 * Fixed build flags for this package, marking a release build with debug off.
 */
package org.velreren.android.pingback.context;

/**
 * Build constants.
 */
public final class ContextConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "org.velreren.android.pingback.context";
    public static final String BUILD_TYPE = "release";
}
