/*
 * Reports whether elder mode is on: the first call reads the stored setting, treating only "1" as
 * on, and later calls return the cached flag.
 */
package org.velreren.context.elder;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public class ElderMode {
    private static boolean checked;
    private static boolean enabled;

    public static boolean isElderMode() {
        if (!checked) {
            checked = true;
            enabled = "1".equals(PreferenceUtils.getStringFromSp(QyContext.getAppContext(), "SP_KEY_SETTING_ELDER_MODE", "", "font"));
        }
        return enabled;
    }

}
