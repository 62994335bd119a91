/*
 * Reads router switch values from SwitchCenter under one fixed switch type, trims each value,
 * falls back to a default when it is empty, and logs whichever value is returned.
 */
package org.velreren.video.router.config;

import android.text.TextUtils;

import com.velreren.switcher.SwitchCenter;

import org.velreren.video.router.utils.LogUtils;

public class RouterSwitchConfig {

    private static final String TAG = "RouterSwitchConfig";

    private static final String ROUTE_REDIRECT_KEY = "route_redirect";

    /**
     * A stored " 0 " yields "0", while a value of only spaces trims to "" and returns defaultVal.
     */
    private static String getSwitchValue(String key, String defaultVal) {
        String type = "m_qiyi_android_tech";
        String value = SwitchCenter.getReader()
                .getValueForSwitchKey(type, key).trim();
        if (TextUtils.isEmpty(value)) {
            LogUtils.log(TAG, key + ":" + defaultVal);
            return defaultVal;
        }
        LogUtils.log(TAG, key + ":" + value);
        return value;
    }

    public static String getRouteRedirect() {
        // Redirect defaults to "1" when the switch holds no value.
        return getSwitchValue(ROUTE_REDIRECT_KEY, "1");
    }


}
