/*
 * Reads a cached fv string from preferences and expires it by its stored timestamp. Entries three
 * or more whole days old, or dated a full day or more into the future, are deleted together with
 * their timestamp, and an empty string is returned.
 */
package com.iqiyi.webview.sensor;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public class AdCupidTrackingUtils {

    private static final String TAG = "AdCupidTrackingUtils";

    /**
     * fv存储
     */
    public static final String FV_KEY = "AD_CUPID_FV";

    /**
     * fv拿取的时间戳
     */
    public static final String TIMESTAMP_KEY = "AD_CUPID_TIMESTAMP";

    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    public static String getValidFv() {
        String fv = "";
        Context context = QyContext.getAppContext();
        String fvCache = PreferenceUtils.getString(context, FV_KEY, "");
        long timeStamp = PreferenceUtils.getLong(context, TIMESTAMP_KEY, 0L);
        if (!TextUtils.isEmpty(fvCache) && timeStamp != 0) {
            long duration = System.currentTimeMillis() - timeStamp;
            // Integer division truncates. 71 hours gives 2 and the entry is kept, 72 hours gives 3
            // and it is dropped. A timestamp less than one day ahead truncates to 0 and is also
            // kept.
            long durationDays = duration / MILLIS_PER_DAY;
            if (durationDays >= 3 || durationDays < 0) {
                PreferenceUtils.remove(context, FV_KEY);
                PreferenceUtils.remove(context, TIMESTAMP_KEY);
                return fv;
            }
        }
        // A timestamp of 0 skips the age check, so an fv stored without a timestamp is returned
        // unchanged.
        fv = fvCache;
        return fv;
    }

}
