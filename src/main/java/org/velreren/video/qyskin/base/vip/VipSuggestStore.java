/*
 * Reads and writes one suggested-skin string in the skin key-value storage. Reads return an empty
 * string when nothing was saved.
 */
package org.velreren.video.qyskin.base.vip;

import android.content.Context;

import com.iqiyi.datastorage.DataStorageManager;

public class VipSuggestStore {
    private static final String SP_KEY_VIP_SUGGEST_SKIN = "SP_KEY_VIP_SUGGEST_SKIN";

    private VipSuggestStore() {
    }

    public static String getSuggestSkin(Context context) {
        return DataStorageManager.getDataStorage("QIYI_SKIN").getString(SP_KEY_VIP_SUGGEST_SKIN, "");
    }

    public static void setSuggestSkin(Context context, String value) {
        DataStorageManager.getDataStorage("QIYI_SKIN").put(SP_KEY_VIP_SUGGEST_SKIN, value);
    }
}
