/*
 * Holds compile-time constants for the Kepler module: its package name, a build stamp and build
 * type, push channel and source names, an int marker for an unset value, an empty string, a
 * version name and a debug switch set to false.
 */
package com.iqiyi.kepler;

/**
 * Kepler 模块的 BuildConfig
 */
public final class KeplerBuildConfig {

    public static final String PACKAGE_NAME = "com.iqiyi.kepler";

    public static final String BUILD_DATE = "220224-1425";

    public static final String BUILD_TYPE = "release";

    public static final String FULL_PUSH_CHANNEL = "pushKeplerChanAllinBizSns";

    public static final int UNSET_VALUE = -1;

    public static final String EMPTY = "";

    public static final String PUSH_KEPLER_CHANNEL = "pushKepler";

    public static final String CHAN_ALLIN = "chanAllin";

    public static final String BIZ_SNS = "bizSns";

    public static final String SNS_CHANNEL = "sns";

    public static final String SNS_SOURCE = "sns";

    /**
     * Kepler的版本号
     */
    public static final String VERSION_NAME = "v2.8.17";

    public static final boolean DEBUG = false;

}
