/*
 * Reads and writes boolean flags in private SharedPreferences files, with four file-name and key
 * pairs defined here for callers to pass in. Both methods build the key the same way, so a flag
 * written by one user is never read back for another. Reads default to false, and a null context
 * makes both methods return without touching storage.
 */
package com.velreren.youxi.guide.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.common.login.LoginManager;

/**
 * Flags are kept per logged-in user: each stored key is spKey + "_" +
 * LoginManager.getLoginedUser().getUserId().
 */
public class GuidePlanPrefs {
    /**
     * Each name constant is meant to be passed as spName together with the key constant beside it
     * as spKey.
     */
    public final static String mainSpName = "GuidePlanMain";
    public final static String mainSpKey = "GuidePlanMainKey";

    public final static String shareSpName = "GuidePlanShare";
    public final static String shareSpKey = "GuidePlanShareKey";

    public final static String taskSpName = "GuidePlanTask";
    public final static String taskSpKey = "GuidePlanTaskKey";

    public final static String openMainSpName = "OpenGuidePlanMain";
    public final static String openMainSpKey = "OpenGuidePlanMainKey";

    /**
     * 读取当前登录用户在指定配置中的布尔标记
     * @param context 上下文
     * @param spName 配置文件名
     * @param spKey 键名（会拼接当前用户标识）
     * @return 读取到的值，默认false
     */
    public static boolean readBoolean(Context context, String spName, String spKey) {
        if (context == null) {
            return false;
        }
        // getLoginedUser() is used without a null check, so a user must be logged in before either
        // method is called.
        String key = spKey + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean dest = false;
        if (sp != null) {
            // A key never written for this user yields false, the same as a stored false.
            dest = sp.getBoolean(key, false);
        }
        return dest;
    }

    /**
     * 写入当前登录用户在指定配置中的布尔标记
     * @param context 上下文
     * @param status 要写入的值
     * @param spName 配置文件名
     * @param spKey 键名（会拼接当前用户标识）
     */
    public static void writeBoolean(Context context, Boolean status, String spName, String spKey) {
        if (context == null) {
            return;
        }
        // The key must be built exactly as in readBoolean, or a written flag would never be found
        // again.
        String key = spKey + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, status);
        // commit() writes synchronously, so the value is on disk when this returns. status is
        // unboxed by putBoolean, so it must not be null.
        editor.commit();
    }

}
