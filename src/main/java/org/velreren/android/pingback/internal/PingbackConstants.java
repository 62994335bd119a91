/*
 * Holds fixed constants: the package name (the deprecated legacy name has the same value), the
 * build type "release", a false debug flag, empty text and name strings, and -1 as the invalid id.
 */
package org.velreren.android.pingback.internal;

/**
 * 公共常量
 */
public final class PingbackConstants {
    public static final String packageName = "org.velreren.android.pingback.internal";

    @Deprecated
    public static final String legacyPackageName = "org.velreren.android.pingback.internal";
    public static final String buildType = "release";
    public static final boolean debugEnabled = false;

    public static final String emptyText = "";
    public static final String emptyName = "";

    public static final int invalidId = -1;

}
