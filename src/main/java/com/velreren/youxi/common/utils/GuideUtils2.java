/*
 * Keeps three launch facts, each in its own SharedPreferences file: whether this is the first run,
 * whether this is the first entry to the main screen, and a run count. The five showGuide flags
 * and isGuideShown live only in static fields, so they reset when the process restarts. Each
 * getter treats a null Context as "not first" or zero. Each setter does nothing for a null Context
 * and otherwise writes with commit().
 */
package com.velreren.youxi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.common.bean.GuideDataBean;

public class GuideUtils2 {

    public static GuideDataBean guideData;

    // 首次启动
    private static final String FIRST_RUN_PREF = "FirstRun";
    private static final String FIRST_RUN_KEY = "FirstRunKey";

    // 首次进入MainActivity
    private static final String FIRST_ENTER_MAIN_PREF = "FirstEnterMainActivity";
    private static final String FIRST_ENTER_MAIN_KEY = "FirstEnterMainActivityKey";

    private static final String RUN_TIMES_PREF = "RunTimes";
    private static final String RUN_TIMES_KEY = "RunTimesKey";

    /**
     * All five start true. resetGuideFlags sets each back to true; nothing is saved to disk.
     */
    public static boolean showGuideFirst = true;
    public static boolean showGuideSecond = true;
    public static boolean showGuideThird = true;
    public static boolean showGuideFourth = true;
    public static boolean showGuideFifth = true;

    public static boolean isGuideShown = false;

    public static boolean isFirstEnterMain(final Context context) {
        if (context == null) {
            return false;
        }

        final SharedPreferences pref = context.getSharedPreferences(FIRST_ENTER_MAIN_PREF, Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first entry until
        // setFirstEnterMain stores false.
        return pref == null || pref.getBoolean(FIRST_ENTER_MAIN_KEY, true);
    }

    public static boolean isFirstRun(final Context context) {
        if (context == null) {
            return false;
        }

        final SharedPreferences pref = context.getSharedPreferences(FIRST_RUN_PREF, Context.MODE_PRIVATE);
        // Same default as above: true until setFirstRun writes false.
        return pref == null || pref.getBoolean(FIRST_RUN_KEY, true);
    }

    public static int getRunTimes(final Context context) {
        if (context == null) {
            return 0;
        }

        final SharedPreferences pref = context.getSharedPreferences(RUN_TIMES_PREF, Context.MODE_PRIVATE);
        // Returns 0 until setRunTimes has stored a value.
        return pref.getInt(RUN_TIMES_KEY, 0);
    }

    public static void resetGuideFlags() {
        showGuideFirst = true;
        showGuideSecond = true;
        showGuideThird = true;
        showGuideFourth = true;
        showGuideFifth = true;
    }

    public static void setFirstEnterMain(final Context context, boolean isNeedGuide) {
        if (context == null) {
            return;
        }

        final SharedPreferences pref = context.getSharedPreferences(FIRST_ENTER_MAIN_PREF, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(FIRST_ENTER_MAIN_KEY, isNeedGuide);
        // commit() writes synchronously, so a later isFirstEnterMain call sees the new value at
        // once. Its boolean result is ignored.
        editor.commit();
    }

    public static void setFirstRun(final Context context, boolean isNeedGuide) {
        if (context == null) {
            return;
        }

        final SharedPreferences pref = context.getSharedPreferences(FIRST_RUN_PREF, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(FIRST_RUN_KEY, isNeedGuide);
        editor.commit();
    }

    public static void setRunTimes(final Context context, int times) {
        if (context == null) {
            return;
        }

        final SharedPreferences pref = context.getSharedPreferences(RUN_TIMES_PREF, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        // Stores the given number as is. To count runs, read with getRunTimes, add one, then pass
        // the sum here.
        editor.putInt(RUN_TIMES_KEY, times);
        editor.commit();
    }
}
