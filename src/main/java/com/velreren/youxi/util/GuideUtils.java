/*
 * Keeps guide state in two places. A launch counter and two first-time flags are stored in
 * SharedPreferences, each in its own private preferences file under a single key. A set of static
 * flags lives only in memory for the life of the process. Getters return defaults when nothing is
 * stored, and savers write with commit so the value is on disk when they return.
 */
package com.velreren.youxi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.bean.GuideDataBean;

// 保存到 SharedPreferences 里面
public class GuideUtils {
    // runtimes
    private static final String RUN_TIMES = "RunTimes";
    private static final String RUN_TIMES_KEY = "RunTimesKey";

    // first run
    private static final String FIRST_RUN = "FirstRun";
    private static final String FIRST_RUN_KEY = "FirstRunKey";

    // main activity
    private static final String FIRST_ENTER_MAIN_ACTIVITY = "FirstEnterMainActivity";
    private static final String FIRST_ENTER_MAIN_ACTIVITY_KEY = "FirstEnterMainActivityKey";

    public static GuideDataBean mGuideDataBean;
    /**
     * The five display flags default to true and are not persisted. init sets them back to true
     * but leaves mGuideDataBean and mIsFromLogin unchanged.
     */
    public static boolean mIsDisplayGuideForMy = true;
    public static boolean mIsDisplayGuideForProjectManagement = true;
    public static boolean mIsDisplayGuideForSwitchProject = true;
    public static boolean mIsDisplayGuideForSaveProject = true;
    public static boolean mIsDisplayGuideForCreateOrJoin = true;
    public static boolean mIsFromLogin;

    /**
     * Returns 0 both for a null context and when no count has been saved.
     */
    public static int getRunTimes(final Context context) {
        if (context == null) {
            return 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(RUN_TIMES, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(RUN_TIMES_KEY, 0);
    }

    public static void saveRunTimes(final Context context, int times) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(RUN_TIMES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RUN_TIMES_KEY, times);
        // commit writes synchronously; its success flag is ignored here.
        editor.commit();
    }

    /**
     * A missing key reads as true, so a fresh install counts as a first run, but a null context
     * returns false.
     */
    public static boolean getFirstRun(final Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_RUN, Context.MODE_PRIVATE);
        if (sharedPreferences != null)
            return sharedPreferences.getBoolean(FIRST_RUN_KEY, true);
        else
            return true;
    }

    public static void saveFirstRun(final Context context, final boolean isNeedGuide) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_RUN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_RUN_KEY, isNeedGuide);
        editor.commit();
    }

    /**
     * main activity
     */
    public static boolean getFirstEnterMainActivity(final Context context) {
        // As in getFirstRun, a null context yields false while an unset key yields true.
        if (context == null) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_ENTER_MAIN_ACTIVITY, Context.MODE_PRIVATE);
        if (sharedPreferences != null)
            return sharedPreferences.getBoolean(FIRST_ENTER_MAIN_ACTIVITY_KEY, true);
        else return true;
    }

    public static void saveFirstEnterMainActivity(final Context context, final boolean isNeedGuide) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(FIRST_ENTER_MAIN_ACTIVITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTER_MAIN_ACTIVITY_KEY, isNeedGuide);
        editor.commit();
    }

    /**
     * Makes every guide show again in this process; stored preference values are untouched.
     */
    public static void init() {
        mIsDisplayGuideForMy = true;
        mIsDisplayGuideForProjectManagement = true;
        mIsDisplayGuideForSwitchProject = true;
        mIsDisplayGuideForSaveProject = true;
        mIsDisplayGuideForCreateOrJoin = true;
    }
}
