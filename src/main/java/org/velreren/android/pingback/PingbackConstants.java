/*
 * Fixed build constants for the pingback package; as static final primitives and strings they are
 * compiled inline into every class that reads them.
 */
package org.velreren.android.pingback;

public final class PingbackConstants {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "org.velreren.android.pingback";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "org.velreren.android.pingback";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "";

    public static final int VERSION_CODE = -1;

    public static final String FLAVOR = "";
}
