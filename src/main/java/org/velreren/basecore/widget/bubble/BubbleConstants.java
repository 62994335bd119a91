/*
 * Build-time constants for this package: a debug switch turned off, the package name and the
 * release build type.
 */
package org.velreren.basecore.widget.bubble;

public final class BubbleConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "org.velreren.basecore.widget.bubble";
    public static final String BUILD_TYPE = "release";

}
