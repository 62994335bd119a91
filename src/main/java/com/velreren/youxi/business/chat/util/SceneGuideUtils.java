/*
 * Stores and reads one boolean flag under GuideSceneKey in the private preference file GuideScene.
 * Reads fall back to false when the key is missing or the context is null.
 */
package com.velreren.youxi.business.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SceneGuideUtils {
    private static final String GUIDE_SCENE = "GuideScene";
    private static final String GUIDE_SCENE_KEY = "GuideSceneKey";

    public static boolean getSceneGuide(final Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(GUIDE_SCENE, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean(GUIDE_SCENE_KEY, false);
        }
        return false;
    }

    public static void saveSceneGuide(final Context context, final boolean isGuide) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(GUIDE_SCENE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(GUIDE_SCENE_KEY, isGuide);
        // commit writes synchronously, so the value is stored by the time this method returns.
        editor.commit();
    }
}
