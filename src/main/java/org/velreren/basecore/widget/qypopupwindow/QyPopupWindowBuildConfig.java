/*
 * Holds constant build flags for this library package: debugging is off and the build type is
 * release.
 */
package org.velreren.basecore.widget.qypopupwindow;

public final class QyPopupWindowBuildConfig {
    public final static boolean DEBUG = false;

    public final static String LIBRARY_PACKAGE_NAME = "org.velreren.basecore.widget.qypopupwindow";

    public final static String BUILD_TYPE = "release";
}
