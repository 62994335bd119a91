/*
 * Compile-time release build flags for the bundle package, with debugging off.
 */
package com.iqiyi.bundle;

public final class BundleConfig {
    public static final boolean isDebug = false;
    public static final String packageName = "com.iqiyi.bundle";
    public static final String buildType = "release";
}
