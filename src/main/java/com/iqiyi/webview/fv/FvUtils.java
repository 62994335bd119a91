package com.iqiyi.webview.fv;

import com.iqiyi.webcontainer.utils.AdCupidTrackingUtils;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

/**
 * The ad "fv" code the app last received, kept for a day.
 */
public class FvUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String getFv() {
        long savedAt = PreferenceUtils.getLong(QyContext.getAppContext(), AdCupidTrackingUtils.TIMESTAMP_KEY, 0L);
        if (System.currentTimeMillis() - savedAt > DAY_MILLIS) {
            return "";
        }
        return PreferenceUtils.getString(QyContext.getAppContext(), AdCupidTrackingUtils.FV_KEY, "");
    }
}
