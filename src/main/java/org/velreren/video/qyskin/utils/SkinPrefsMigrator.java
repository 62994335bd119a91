/*
 * Moves four skin keys from the app's default preferences into the dedicated skin storage once,
 * and can delete those same four keys from it. A flag value of 1 marks the move as done.
 * clearLegacyKeys leaves that flag in place, so a later migrate call does not bring the cleared
 * keys back.
 */
package org.velreren.video.qyskin.utils;

import android.content.Context;

import com.iqiyi.datastorage.DataStorageManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

/**
 * 集中处理皮肤相关 SharedPreferences 数据的迁移和清理逻辑。
 */
public class SkinPrefsMigrator {
    public static final String TAG = "QYSkinManager";
    public static final String PREF_NAME = "QIYI_SKIN";

    private static final String KEY_MIGRATE_V980 = "SP_KEY_MIGRATE_V980";
    public static final String KEY_SKIN_LIST = "SP_KEY_QY_SKIN_LIST";
    public static final String KEY_SKIN_USED = "SP_KEY_QY_SKIN_USED";
    private static final String KEY_HOLIDAY_SKIN = "SP_KEY_HOLIDAY_SKIN";
    private static final String KEY_HOLIDAY_SKIN_TW = "SP_KEY_HOLIDAY_SKIN_TW";

    private SkinPrefsMigrator() {
    }

    /**
     * 清理皮肤相关的 key。
     */
    public static void clearLegacyKeys() {
        DataStorageManager.getDataStorage(PREF_NAME).removeValue(KEY_SKIN_USED);
        DataStorageManager.getDataStorage(PREF_NAME).removeValue(KEY_SKIN_LIST);
        DataStorageManager.getDataStorage(PREF_NAME).removeValue(KEY_HOLIDAY_SKIN_TW);
        DataStorageManager.getDataStorage(PREF_NAME).removeValue(KEY_HOLIDAY_SKIN);
    }

    /**
     * 将默认 SharedPreferences 中的旧数据迁移到独立 Pref 中，只迁移一次。
     */
    public static void migrateFromDefaultPrefs() {
        Context context = QyContext.getAppContext();
        // The flag is written last, so an interrupted run is repeated in full on the next call.
        if ("1".equals(DataStorageManager.getDataStorage(PREF_NAME).getString(KEY_MIGRATE_V980, ""))) {
            return;
        }
        DebugLog.d(TAG, "Migrate sp data from default to QIYI_SKIN !!!");
        // Values are copied as read, so a missing old key still writes an empty string into the
        // new storage. The old preferences are left as they were.
        String usedList = PreferenceUtils.getString(context, KEY_SKIN_LIST, "");
        DataStorageManager.getDataStorage(PREF_NAME).put(KEY_SKIN_LIST, usedList);

        // The used-skin key defaults to -1 rather than an empty string when absent.
        String usedSkin = PreferenceUtils.getString(context, KEY_SKIN_USED, "-1");
        DataStorageManager.getDataStorage(PREF_NAME).put(KEY_SKIN_USED, usedSkin);
        String holidaySkin = PreferenceUtils.getString(context, KEY_HOLIDAY_SKIN, "");
        DataStorageManager.getDataStorage(PREF_NAME).put(KEY_HOLIDAY_SKIN, holidaySkin);
        String holidayTwSkin = PreferenceUtils.getString(context, KEY_HOLIDAY_SKIN_TW, "");
        DataStorageManager.getDataStorage(PREF_NAME).put(KEY_HOLIDAY_SKIN_TW, holidayTwSkin);

        DataStorageManager.getDataStorage(PREF_NAME).put(KEY_MIGRATE_V980, "1");
    }
}
