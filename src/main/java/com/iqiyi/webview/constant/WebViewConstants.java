/*
 * Holds static final constants for the webview module: integer codes for download progress,
 * completion and failure, three integer status values, eight string status codes "0" to "7",
 * lower-case key strings, plugin name strings and numeric result codes. These are primitives and
 * strings, so Java inlines them into the classes that use them at compile time. Changing a value
 * here therefore needs every user recompiled.
 */
package com.iqiyi.webview.constant;

public class WebViewConstants {

    /**
     * The three download codes run 200002 to 200004 in steps of one, and RESULT_CODE_200001 below
     * holds 200001, so the two groups share one numeric range.
     */
    public final static int CODE_DOWNLOAD_PROGRESS = 200002;
    public final static int CODE_DOWNLOAD_COMPLETE = 200003;
    public final static int CODE_DOWNLOAD_FAILED = 200004;

    /**
     * STATUS_UNKNOWN is 0, so an int field that was never assigned already reads as unknown.
     */
    public final static int STATUS_UNKNOWN = 0;
    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_FAILURE = 2;

    /**
     * These are plain digit strings, so "1" here equals String.valueOf(STATUS_SUCCESS), although
     * the two groups are declared separately and are not linked.
     */
    public static final String STATUS_CODE_ZERO = "0";
    public static final String STATUS_CODE_ONE = "1";
    public static final String STATUS_CODE_TWO = "2";
    public static final String STATUS_CODE_THREE = "3";
    public static final String STATUS_CODE_FOUR = "4";
    public static final String STATUS_CODE_FIVE = "5";
    public static final String STATUS_CODE_SIX = "6";
    public static final String STATUS_CODE_SEVEN = "7";

    public static final String APP_INSTALL_STATUS_KEY = "appinstallstatus";
    public static final String DOWNLOAD_APP_KEY = "downloadapp";
    public static final String OPEN_APP_KEY = "openapp";
    public static final String INSTALL_APP_KEY = "installapp";
    public static final String PLUGIN_INSTALL_STATUS_KEY = "plugininstallstatus";
    public static final String DOWNLOAD_PLUGIN_KEY = "downloadplugin";
    public static final String DOWNLOAD_QIPAI_APP_PATH_KEY = "downloadqipaiapppath";
    public static final String WEBVIEW_SP_NAME = "webview_sp";

    /**
     * Plugin names are case-sensitive, and "App" is a prefix of "AppStore", so a name must be
     * compared whole and not with startsWith.
     */
    public final static String PLUGIN_APP = "App";
    public final static String PLUGIN_DEVICE = "Device";
    public final static String PLUGIN_GEO_LOCATION = "GeoLocation";
    public final static String PLUGIN_PASSPORT = "Passport";
    public final static String PLUGIN_PAY = "Pay";
    public final static String PLUGIN_PERMISSION = "Permission";
    public final static String PLUGIN_ROUTER = "Router";
    public final static String PLUGIN_SETTINGS = "Settings";
    public final static String PLUGIN_BASELINE = "Baseline";
    public final static String PLUGIN_MEDIA = "Media";
    public final static String PLUGIN_APP_STORE = "AppStore";
    public final static String PLUGIN_SHARE = "Share";
    public final static String PLUGIN_FEEDBACK = "Feedback";
    public final static String PLUGIN_DOWNLOAD = "Download";
    public final static String PLUGIN_UI = "UI";
    public final static String PLUGIN_AD = "Ad";
    public final static String PLUGIN_NETWORK = "Network";

    /**
     * Codes 10000 to 10006 run in steps of one. After them come 20000 and the six-digit 200001.
     */
    public final static int RESULT_CODE_10000 = 10000;
    public final static int RESULT_CODE_10001 = 10001;
    public final static int RESULT_CODE_10002 = 10002;
    public final static int RESULT_CODE_10003 = 10003;
    public final static int RESULT_CODE_10004 = 10004;
    public final static int RESULT_CODE_10005 = 10005;
    public final static int RESULT_CODE_10006 = 10006;

    public final static int RESULT_CODE_20000 = 20000;
    public final static int RESULT_CODE_200001 = 200001;

}
