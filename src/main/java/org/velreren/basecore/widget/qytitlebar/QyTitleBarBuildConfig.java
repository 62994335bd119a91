/*
 * Holds constant build flags for this library package, with debugging off and a release build
 * type.
 */
package org.velreren.basecore.widget.qytitlebar;

public final class QyTitleBarBuildConfig {
    public final static boolean DEBUG = false;

    public final static String LIBRARY_PACKAGE_NAME = "org.velreren.basecore.widget.qytitlebar";

    public final static String BUILD_TYPE = "release";
}
