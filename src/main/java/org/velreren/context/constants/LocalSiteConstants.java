/*
 * Gathers string keys for local site selection: the current, initial and last site, their display
 * names, dialog-shown flags, a GPS switch and cached coordinates. It also holds a request code and
 * a bit mask. The class only holds constants and cannot be instantiated.
 */
package org.velreren.context.constants;

public final class LocalSiteConstants {

    public static final int LOCAL_SITE_REQUEST_CODE = 2007;
    /**
     * (1 << 10) - 1 = 1023, a mask that keeps the low ten bits of a value.
     */
    public static final int REQUEST_FLAG_MASK = (1 << 10) - 1;

    public static final String CURRENT_LOCAL_SITE = "current_local_site";

    public static final String CURRENT_LOCAL_SITE_KEY = "current_local_site_key";

    public static final String CURRENT_LOCAL_SITE_NAME = "current_local_site_name";

    public static final String CHANGE_LOCATION_DIALOG_SHOWN = "change_location_dialog_shown";

    public static final String FEIGE_MSG_ID = "feigeMsgId";

    public static final String LOCAL_SITE_STATUS = "local_site_status";

    public static final String LOCAL_SITE = "local_site";

    public static final String INIT_LOCAL_SITE = "init_local_site";

    public static final String INIT_LOCAL_SITE_NAME = "init_local_site_name";

    // 定位开关
    public static final String LOCAL_SITE_GPS_ON = "local_site_gps_on";

    public static final String LAST_LOCAL_SITE = "last_local_site";
    public static final String LOCAL_SITE_NAME = "local_site_name";

    public static final String LOCAL_SITE_OPEN_GPS_DIALOG_SHOWN = "local_site_open_gps_dialog_shown";

    // 缓存 设备保存的最近一次的经纬度
    public static final String LAST_LOCALSITE_GPS = "last_localsite_gps";
    // 缓存 服务器返回的最近一次的经纬度
    public static final String LAST_LOCALSITE_SERVER_GPS = "last_localsite_server_gps";

    public static final String LOCAL_SITE_CACHE_FLAG = "local_site_cache_flag";

    public static final String PATH = "path";

    private LocalSiteConstants(){}

}
