package org.velreren.video.router.utils;

import android.content.Intent;

/**
 * Reads Intent extras without letting a bad parcel from another app crash the page.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Unparcels the extras at once, so that a bad parcel is met here and its extras dropped,
     * rather than later inside the page.
     */
    public static void cacheIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.hasExtra("");
        } catch (RuntimeException e) {
            LogUtils.error("IntentUtils", "bad extras dropped: " + e);
            intent.replaceExtras((android.os.Bundle) null);
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            LogUtils.error("IntentUtils", "getStringExtra " + key + ": " + e);
            return null;
        }
    }
}
