/*
 * Builds a validated profile of a name, an eight-digit birthday and a gender, plus free-form
 * string extras, and serializes it to JSON. create is the only way to get an instance, and it
 * returns null and logs the reason on any rejected input. After that, putExtra and toJson can be
 * called in any order, and toJson builds a fresh object on each call.
 */
package com.iqiyi.valrovia.core;

import android.text.TextUtils;

import com.iqiyi.valrovia.core.net.util.Logger2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    public static int DEFAULT_GENDER = 0;
    public static int GENDER_MALE = 1;
    public static int GENDER_FEMALE = 2;

    private String name;
    private int gender;
    private int[] birthdayParts = new int[3];
    private JSONObject extra = new JSONObject();

    private UserProfile() {

    }

    /**
     * Returns null when the name is empty, or when the birthday is not exactly eight digits
     * forming a plausible year, month and day; a bad gender never causes rejection.
     */
    public static UserProfile create(String name, String birthday, int gender) {
        UserProfile profile = new UserProfile();

        if (TextUtils.isEmpty(name)) {
            Logger2.logDebug("UserProfile", "name is empty");
            return null;
        }
        profile.name = name;

        if (!TextUtils.isEmpty(birthday) && TextUtils.isDigitsOnly(birthday) && birthday.length() == 8) {
            try {
                // Splits yyyyMMdd, so "19900715" gives 1990, 7 and 15, which passes the checks
                // that the year is at least 1800, the month at most 12 and the day at most 31.
                profile.birthdayParts[0] = Integer.parseInt(birthday.substring(0, 4));
                profile.birthdayParts[1] = Integer.parseInt(birthday.substring(4, 6));
                profile.birthdayParts[2] = Integer.parseInt(birthday.substring(6, 8));
                if (profile.birthdayParts[0] < 1800 || profile.birthdayParts[1] > 12 || profile.birthdayParts[2] > 31) {
                    Logger2.logDebug("UserProfile", "birthday is invalid: " + birthday);
                    return null;
                }
            } catch (Exception e) {
                Logger2.logDebug("UserProfile", "birthday is invalid: " + birthday);
                return null;
            }
        } else {
            Logger2.logDebug("UserProfile", "birthday is invalid: " + birthday);
            return null;
        }

        // An out-of-range gender such as 5 or -1 falls back to DEFAULT_GENDER instead of failing.
        if (gender > 2 || gender < 0) {
            profile.gender = DEFAULT_GENDER;
        } else {
            profile.gender = gender;
        }

        return profile;
    }

    public void putExtra(String key, String value) {
        try {
            extra.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public JSONObject toJson() {
        JSONObject response = new JSONObject();
        try {
            response.put("name", name);
            response.put("gender", gender);
            // Zero-pads the parts back to eight digits, so 1990, 7 and 15 round-trip to
            // "19900715".
            response.put("birthday", String.format(Locale.CHINESE, "%04d%02d%02d", birthdayParts[0], birthdayParts[1], birthdayParts[2]));
            response.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
