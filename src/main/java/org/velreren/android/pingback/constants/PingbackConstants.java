/*
 * Holds the string constants for pingback requests: endpoint paths, the "t" type key with its type
 * values, and the page, block, seat and related parameter names. It inherits STIME_PARAM from
 * TimeParamKeys, so callers can read every key through this one class. The deprecated group builds
 * full legacy URLs by joining a host constant with the same paths. The private constructor blocks
 * instances.
 */
package org.velreren.android.pingback.constants;

public final class PingbackConstants extends TimeParamKeys {

    public static final String ALT_ACT_PATH = "/v5/alt/act";
    public static final String ACT_PATH = "/act";
    public static final String MBD_ACT_PATH = "/v5/mbd/act";
    public static final String TYPE_KEY = "t";
    public static final String TYPE_VALUE_20 = "20";
    public static final String TYPE_VALUE_21 = "21";
    public static final String TYPE_VALUE_22 = "22";
    public static final String TYPE_VALUE_30 = "30";
    public static final String TYPE_VALUE_23 = "23";
    public static final String RPAGE_PARAM = "rpage";
    public static final String BLOCK_PARAM = "block";
    public static final String RSEAT_PARAM = "rseat";
    public static final String BSTP_PARAM = "bstp";
    public static final String RTIME_PARAM = "rtime";
    public static final String EID_PARAM = "eid";
    public static final String EXT_PARAM = "ext";
    public static final String TARGET_URL_PARAM = "target_url";

    @Deprecated
    public static final String LEGACY_HOST_HTTP = "http://msg.example";
    @Deprecated
    public static final String LEGACY_HOST_HTTPS = "https://msg.example";
    @Deprecated
    public static final String LEGACY_ALT_ACT_URL = LEGACY_HOST_HTTP + "/v5/alt/act";
    @Deprecated
    public static final String LEGACY_ACT_URL = LEGACY_HOST_HTTP + "/act";
    @Deprecated
    public static final String LEGACY_MBD_ACT_URL = LEGACY_HOST_HTTP + "/v5/mbd/act";
    @Deprecated
    public static final String LEGACY_LIVETAB_PATH = "/v5/yxzb/livetab";
    @Deprecated
    public static final String LEGACY_LIVETAB_URL = LEGACY_HOST_HTTPS + LEGACY_LIVETAB_PATH;
    @Deprecated
    public static final String LEGACY_TYPE_900 = "900";
    @Deprecated
    public static final String LEGACY_TYPE_901 = "901";

    private PingbackConstants() {
    }
}
