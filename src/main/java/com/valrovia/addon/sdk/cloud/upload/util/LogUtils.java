package com.valrovia.addon.sdk.cloud.upload.util;

import android.util.Log;

/**
 * The upload SDK's log, under the tag "CloudUpload" unless a tag is given.
 */
public class LogUtils {
    private static final String TAG = "CloudUpload";

    public static void logd(String message) {
        logd(TAG, message);
    }

    public static void logd(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logi(String message) {
        Log.i(TAG, message);
    }

    public static void loge(String tag, String message) {
        Log.e(tag, message);
    }
}
