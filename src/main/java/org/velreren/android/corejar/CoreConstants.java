/*
 * Compile-time constants: debugging is off, the build type is release, and the module's package
 * name is fixed.
 */
package org.velreren.android.corejar;

public final class CoreConstants {

    public static final boolean DEBUG = false;

    // build type
    public static final String BUILD_TYPE = "release";

    public static final String PACKAGE_NAME = "org.velreren.android.corejar";

}
