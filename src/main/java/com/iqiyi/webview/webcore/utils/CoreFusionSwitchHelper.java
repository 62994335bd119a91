/*
 * Reads web-container switch values from the switch center under one fixed category; each public
 * getter is a single keyed lookup that returns the raw string.
 */
package com.iqiyi.webview.webcore.utils;

import com.velreren.switcher.SwitchCenter;

public class CoreFusionSwitchHelper {

    private static final String SWITCH_CATEGORY = "webview";

    private static String getSwitchValue(String key) {
        return SwitchCenter.getReader().getValueForSwitchKey(SWITCH_CATEGORY, key);
    }

    /**
     * H5地理权限请求黑名单
     */
    public static String getGeoPermissionRequestBlackList() {
        return getSwitchValue("web_geo_permission_black_list");
    }
}
