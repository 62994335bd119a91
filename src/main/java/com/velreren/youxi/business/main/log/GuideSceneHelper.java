/*
 * Stores two per-user yes/no flags, one for the join-scene guide and one for the scene-list guide,
 * each in its own private SharedPreferences file. Each key is the base key plus an underscore and
 * the logged-in user's id, so user 42 gets GuideSceneJoinKey_42 and every account keeps separate
 * state. The read methods default to false when nothing was stored, and the write methods save
 * with a synchronous commit. A null context makes reads return false and writes do nothing.
 */
package com.velreren.youxi.business.main.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.common.login.LoginManager;

public class GuideSceneHelper {
    private static final String PREF_GUIDE_SCENE_JOIN = "GuideSceneJoin";
    private static final String PREF_GUIDE_SCENE_JOIN_KEY = "GuideSceneJoinKey";
    private static final String PREF_GUIDE_SCENE_LIST = "GuideSceneList";
    private static final String PREF_GUIDE_SCENE_LIST_KEY = "GuideSceneListKey";

    public static final String OPEN_GUIDE_SCENE_LIST = "OpenGuideSceneList";
    public static final String OPEN_GUIDE_SCENE_LIST_KEY = "OpenGuideSceneListKey";

    /**
     * 是否已经说明过加入情景
     */
    public static boolean isGuideSceneJoined(final Context context) {
        if (context == null) {
            return false;
        }

        // Requires LoginManager.getLoginedUser() to return a user; if it returns null, getUserId
        // throws a NullPointerException.
        String key = PREF_GUIDE_SCENE_JOIN_KEY + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_GUIDE_SCENE_JOIN,
                Context.MODE_PRIVATE);
        return (sharedPreferences != null) && sharedPreferences.getBoolean(key, false);
    }

    /**
     * 是否已经说明过情景列表
     */
    public static boolean isGuideSceneListed(final Context context) {
        if (context == null) {
            return false;
        }

        String key = PREF_GUIDE_SCENE_LIST_KEY + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_GUIDE_SCENE_LIST,
                Context.MODE_PRIVATE);
        return (sharedPreferences != null) && sharedPreferences.getBoolean(key, false);
    }

    public static void setGuideSceneJoined(final Context context, final boolean isGuide) {
        if (context == null) {
            return;
        }

        String key = PREF_GUIDE_SCENE_JOIN_KEY + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_GUIDE_SCENE_JOIN,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isGuide);
        // commit writes before returning; its boolean success result is ignored here.
        editor.commit();
    }

    public static void setGuideSceneListed(final Context context, final boolean isGuide) {
        if (context == null) {
            return;
        }

        String key = PREF_GUIDE_SCENE_LIST_KEY + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_GUIDE_SCENE_LIST,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isGuide);
        editor.commit();
    }

}
