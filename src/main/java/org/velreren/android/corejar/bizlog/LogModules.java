/*
 * Fixed set of module identifiers meant for the module argument of BizLog calls. DefaultLogger
 * prefixes the module to the event name, so DOWNLOAD with eventName start becomes the tag
 * DOWNLOAD_start. The class holds only String constants and cannot be instantiated.
 */
package org.velreren.android.corejar.bizlog;

/**
 * 各业务模块日志标识。
 */
public final class LogModules {

    /**
     * Most values repeat their constant name in upper case, so a tag's prefix matches the constant
     * a maintainer would search for.
     */
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String TRAFFIC = "TRAFFIC";
    public static final String PASSPORT = "PASSPORT";
    public static final String PLAY_RECORD = "PLAY_RECORD";
    public static final String CLOUD_COLLECTION = "CLOUD_COLLECTION";
    public static final String FINANCE = "FINANCE";
    public static final String POP = "POP";
    public static final String LAUNCHER_BADGE = "LAUNCHER_BADGE";
    public static final String CUPID_LOG = "CUPID_LOG";
    public static final String CUPID_AD = "CUPID_AD";
    public static final String REDDOT = "REDDOT";
    public static final String ARSCAN = "ARSCAN";
    public static final String QIMO = "QIMO";
    public static final String DLNA = "DLNA";
    public static final String ADD_DOWNLOAD = "ADD_DOWNLOAD";
    public static final String PLAYER = "PLAYER";
    public static final String WEBVIEW = "WEBVIEW";
    public static final String DANMAKU = "DANMAKU";
    public static final String MYMAIN = "MYMAIN";
    public static final String NET_DIAG = "NET_DIAG";
    /**
     * Not every value matches its constant name: REACT_NATIVE, QIGSAW, BAIKE, MINAPPS and
     * NETWORK_LIB use mixed or lower case. Filtering output by tag must use these exact strings.
     */
    public static final String REACT_NATIVE = "ReactNative";
    public static final String VIP_PLAYER = "VIP_PLAYER";
    public static final String PLAYER_PUMA = "PLAYER_PUMA";
    public static final String QIGSAW = "Qigsaw";
    public static final String QYSHARE = "QYSHARE";
    public static final String SHORT_VIDEO = "SHORT_VIDEO";
    public static final String APPOPS = "APPOPS";
    public static final String PRIDELTA = "PRIDELTA";
    public static final String DISCOVERY = "DISCOVERY";
    public static final String PAGE = "PAGE";
    public static final String CARD = "CARD";
    public static final String SWITCH = "SWITCH";
    public static final String BAIKE = "baike";
    public static final String MINAPPS = "minapps";
    public static final String NETWORK_LIB = "NetworkLib";
    public static final String IMAGE_LOADER = "IMAGE_LOADER";
    public static final String LAUNCH = "LAUNCH";
    public static final String PINGBACK = "PINGBACK";
    public static final String PINGBACK_REC = "PINGBACK_REC";

    /**
     * Private constructor keeps the class a pure constant holder.
     */
    private LogModules() {
    }
}
