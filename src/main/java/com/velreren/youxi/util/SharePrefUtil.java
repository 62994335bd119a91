package com.velreren.youxi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the steps and parts of the last cutting task, so a new one can start from them.
 */
public class SharePrefUtil {
    private static final String FILE = "cutting_task";
    private static final String STEPS = "steps";
    private static final String PARTS = "parts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveCuttingTask(Context context, String steps, String parts) {
        prefs(context).edit().putString(STEPS, steps).putString(PARTS, parts).apply();
    }

    public static String getLastCuttingTaskStepsName(Context context) {
        return prefs(context).getString(STEPS, "");
    }

    public static String getLastCuttingTaskPartsName(Context context) {
        return prefs(context).getString(PARTS, "");
    }
}
