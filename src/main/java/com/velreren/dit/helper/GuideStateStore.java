/*
 * Persists boolean guide flags in private SharedPreferences, with one file per name constant and
 * one entry per key and user. getGuideFlag returns false when the context is null or nothing is
 * stored. setGuideFlag writes the value for the same composed key. The three constant pairs name
 * the files and keys of the guides.
 */
package com.velreren.dit.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.youxi.common.login.LoginManager;

public class GuideStateStore {

    public static final String GUIDE_DIT_MAIN_SP = "GuideDitMain";
    public static final String GUIDE_DIT_MAIN_KEY = "GuideDitMainKey";

    public static final String GUIDE_DIT_SHARE_SP = "GuideDitShare";
    public static final String GUIDE_DIT_SHARE_KEY = "GuideDitShareKey";

    public static final String OPEN_GUIDE_DIT_MAIN_SP = "OpenGuideDitMain";
    public static final String OPEN_GUIDE_DIT_MAIN_KEY = "OpenGuideDitMainKey";

    // Flags are stored per logged-in user
    public static boolean getGuideFlag(final Context context, final String spName, final String key) {
        boolean isFirstEnter = false;
        if(null == context) {
            return false;
        }

        // The user id is read on each call, for example "GuideDitMainKey" and user 42 give
        // "GuideDitMainKey_42", so after switching accounts the other user's flags are read.
        String keykey = key + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            isFirstEnter = sharedPreferences.getBoolean(keykey, false);
        }
        return isFirstEnter;
    }

    public static void setGuideFlag(final Context context, final Boolean isFirstEnter, final String spName,final String key) {
        if(context == null) {
            return;
        }
        String keykey = key + "_" + LoginManager.getLoginedUser().getUserId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keykey, isFirstEnter);
        // commit writes to storage before returning, so a getGuideFlag call made right after sees
        // the new value.
        editor.commit();
    }

}
