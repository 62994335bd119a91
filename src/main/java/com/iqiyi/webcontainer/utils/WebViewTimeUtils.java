/*
 * Stores millisecond timestamps and a user-agent string in SharedPreferences through
 * PreferenceUtils, mostly in the file webview_sp, and answers whether a stored time lies within or
 * beyond some seconds or days from now. Each check pairs with a record method that writes the same
 * key and file. A key never recorded reads as 0, so the elapsed time counts from the epoch: the
 * within checks then return false for any realistic interval, and isAnimationIntervalExpired
 * returns true.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;

import org.velreren.basecore.utils.PreferenceUtils;

/**
 * 时间判断工具类
 */
public class WebViewTimeUtils {

    /*记录当前时间*/
    private static String CURRENT_TIME_KEY = "CURRENT_TIME";

    /*记录当前 ua*/
    private static String HISTORY_UA_KEY = "HISTORY_UA";

    /* 换肤动画上次播放时间*/
    private static String ANIMATION_INTERVAL_KEY = "ANIMATION_INTERVAL_TIME";

    /**
     * 获取 webview_sp 中 key 记录的时间
     */
    private static long getWebviewSpTime(Context context, String key) {
        return PreferenceUtils.getLong(context, key, 0L, "webview_sp");
    }


    /**
     * 获取上次记录的换肤动画时间（毫秒）
     */
    private static long getAnimationIntervalTime(Context context) {
        return PreferenceUtils.getLong(context, ANIMATION_INTERVAL_KEY, 0L, "webview_sp");
    }


    /**
     * 获取上一次记录的 ua
     */
    public static String getHistoryUa(Context context) {
        return PreferenceUtils.getString(context, HISTORY_UA_KEY, "", "webview_sp");
    }

    /**
     * 记录时间 ---- webview_sp.xml
     */
    public static void recordWebviewSpTime(Context context, String key) {
        PreferenceUtils.putLong(context, key, System.currentTimeMillis(), "webview_sp");
    }

    /**
     * 是否在指定的 second 秒之内，记录过当前时间
     */
    public static boolean isWithinInterval(Context context, String key, long second) {
        if (context == null) {
            return false;
        }
        // Elapsed time in whole seconds, truncated: a time recorded 90 500 ms ago gives 90, so
        // second 90 returns true. A null context returns false before any preference access.
        long time = (System.currentTimeMillis() - getWebviewSpTime(context, key)) / 1000;
        return time <= second;
    }

    private static long getOfflineDownloadTime(Context context, String key) {
        return PreferenceUtils.getLong(context, key, 0L, "webview_offline_download_time_sp");
    }

    /**
     * 离线包更新时间
     */
    public static void recordOfflineDownloadTime(Context context, String key) {
        PreferenceUtils.putLong(context, key, System.currentTimeMillis(), "webview_offline_download_time_sp");
    }

    public static boolean isOfflineDownloadWithin(Context context, String key, long second) {
        // The same check against webview_offline_download_time_sp, but with no null-context guard.
        long time = (System.currentTimeMillis() - getOfflineDownloadTime(context, key)) / 1000;
        return time <= second;
    }

    /**
     * 记录刷新动画动画时间
     */
    public static void recordAnimationTime(Context context) {
        long currentTime = System.currentTimeMillis();
        PreferenceUtils.putLong(context, ANIMATION_INTERVAL_KEY, currentTime, "webview_sp");
    }

    /**
     * 保存 ua
     */
    public static void saveHistoryUa(Context context, String ua) {
        PreferenceUtils.putString(context, HISTORY_UA_KEY, ua, "webview_sp");
    }


    /**
     * 记录当前时间
     */
    public static void recordCurrentTime(Context context) {
        long currentTime = System.currentTimeMillis();
        PreferenceUtils.putLong(context, CURRENT_TIME_KEY, currentTime, "webview_sp");
    }

    /**
     * 判断换肤底图动画距上次播放是否超过 second 秒
     */
    public static boolean isAnimationIntervalExpired(Context context, long second) {
        long time = (System.currentTimeMillis() - getAnimationIntervalTime(context)) / 1000;
        // Strict greater-than, the opposite boundary from the within checks: exactly second
        // elapsed seconds still counts as not expired.
        return time > second;
    }

    /**
     * 获取之前记录的时间，和当前时间的间隔，是否在 days 天之内
     */
    public static boolean isCurrentTimeWithinDays(Context context, int days) {
        // Integer division down to whole days: 47 hours elapsed gives 1, so days 1 stays true
        // until 48 hours have passed.
        long time = (System.currentTimeMillis() - getCurrentTime(context)) / 1000 / 60 / 60 / 24;
        return time <= days;
    }


    /**
     * 从 sp 中获取到上次记录的时间
     */
    private static long getCurrentTime(Context context) {
        return PreferenceUtils.getLong(context, CURRENT_TIME_KEY, 0L, "webview_sp");
    }

    /**
     * 记录当前时间到指定 sp
     */
    public static void recordTimeInSp(Context context, String spName, String key) {
        // Lets the caller choose the preference file; isWithinIntervalInSp must be given the same
        // spName and key to read this value back.
        PreferenceUtils.putLong(context, key, System.currentTimeMillis(), spName);
    }

    private static long getTimeFromSp(Context context, String spName, String key) {
        return PreferenceUtils.getLong(context, key, 0L, spName);
    }

    /**
     * 记录 spName: sp 中的时间 key 是否在 second 秒之内
     */
    public static boolean isWithinIntervalInSp(Context context, String spName, String key, long second) {
        if (context == null) {
            return false;
        }
        // A missing key reads as 0, so with no recorded time this comparison is false for any
        // realistic second value.
        long time = (System.currentTimeMillis() - getTimeFromSp(context, spName, key)) / 1000;
        return time <= second;
    }
}
