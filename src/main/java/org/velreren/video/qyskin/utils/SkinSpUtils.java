/*
 * Reads and writes string values by key in the same named skin storage that SkinPrefsMigrator and
 * VipSuggestStore use.
 */
package org.velreren.video.qyskin.utils;

import com.iqiyi.datastorage.DataStorageManager;

public class SkinSpUtils {
    private SkinSpUtils() {
    }

    public static String getValue(String key, String defaultValue) {
        return DataStorageManager.getDataStorage("QIYI_SKIN").getString(key, defaultValue);
    }

    public static void putValue(String key, String value) {
        DataStorageManager.getDataStorage("QIYI_SKIN").put(key, value);
    }
}
