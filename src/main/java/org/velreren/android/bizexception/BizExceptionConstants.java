/*
 * Holds fixed build values: debug off, a release build type and the library's package name.
 */
package org.velreren.android.bizexception;

public final class BizExceptionConstants {
    public static final boolean IS_DEBUG = false;

    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "org.velreren.android.bizexception";
}
