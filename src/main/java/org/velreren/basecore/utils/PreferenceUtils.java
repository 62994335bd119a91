/*
 * Routes typed reads, writes, removals, contains checks, clears and listener registration to a
 * ConfigurationHelper that getInstance returns for a file name. Each typed write and read comes in
 * chained overloads. The shortest form passes isSync false. The file-name form falls back to the
 * default-file form when an argument is bad. The default-file form is where a null context or
 * empty key is finally dropped. getSharedPreferences and hasPreferences bypass ConfigurationHelper
 * and open the file through Context. The alias methods near the end only rename or reorder these
 * calls.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Static front for ConfigurationHelper instances, looked up per file name through getInstance. Calls without
 * a file name use "default_sharePreference". A null context or empty key never throws: writes are
 * dropped and reads return the caller's default.
 */
public class PreferenceUtils {
    /**
     * Default file with isSync false, reached through the four-argument overload.
     */
    public static void putInt(Context context, String key, int value) {
        putInt(context, key, value, false);
    }

    /**
     * Passes isSync false. An empty name still ends in the default file by way of the
     * five-argument overload.
     */
    public static void putInt(Context context, String key, int value, String sharedPreferencesName) {
        putInt(context, key, value, sharedPreferencesName, false);
    }

    // Falls back to the default preference file when no file name is given.
    public static void putInt(Context context, String key, int value, String sharedPreferencesName, boolean isSync) {
        // Any bad argument goes to the default-file overload, which checks context and key again.
        // For example, putInt(ctx, "k", 3, "", true) writes k=3 to the default file with isSync
        // true. A null context or empty key ends there with nothing written.
        if (context == null || TextUtils.isEmpty(sharedPreferencesName) || TextUtils.isEmpty(key)) {
            putInt(context, key, value, isSync);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
            // getInstance may return null, so the write is skipped instead of throwing.
            if (helper != null) {
                helper.putInt(key, value, isSync);
            }
        }
    }

    /**
     * Every fallback from the named putInt lands here. These context and key checks are the ones
     * that actually drop bad input.
     */
    public static void putInt(Context context, String key, int value, boolean isSync) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.putInt(key, value, isSync);
            }

        }
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, key, value, false);
    }

    public static void putLong(Context context, String key, long value, String sharedPreferencesName) {
        putLong(context, key, value, sharedPreferencesName, false);
    }

    /**
     * Same fallback as putInt. The key is checked before the file name, but the order does not
     * change the outcome.
     */
    public static void putLong(Context context, String key, long value, String sharedPreferencesName, boolean isSync) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            putLong(context, key, value, isSync);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
            if (helper != null) {
                helper.putLong(key, value, isSync);
            }
        }
    }

    /**
     * Default-file target of the putLong fallback. With a null context or empty key, no helper is
     * looked up.
     */
    public static void putLong(Context context, String key, long value, boolean isSync) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.putLong(key, value, isSync);
            }
        }
    }

    public static void putString(Context context, String key, String value) {
        putString(context, key, value, false);
    }

    public static void putString(Context context, String key, String value, String sharedPreferencesName) {
        putString(context, key, value, sharedPreferencesName, false);
    }

    /**
     * Only context, key and file name are checked. The value is not checked, so a null string
     * reaches the helper as given.
     */
    public static void putString(Context context, String key, String value, String sharedPreferencesName, boolean isSync) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            putString(context, key, value, isSync);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
            if (helper != null) {
                helper.putString(key, value, isSync);
            }
        }
    }

    /**
     * Default-file target of the putString fallback.
     */
    public static void putString(Context context, String key, String value, boolean isSync) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.putString(key, value, isSync);
            }
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value, false);
    }

    public static void putBoolean(Context context, String key, boolean value, String sharedPreferencesName) {
        putBoolean(context, key, value, sharedPreferencesName, false);
    }

    /**
     * Same fallback shape as the other named writes. putBoolean(ctx, "k", true, null, false)
     * writes k to the default file.
     */
    public static void putBoolean(Context context, String key, boolean value, String sharedPreferencesName, boolean isSync) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            putBoolean(context, key, value, isSync);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
            if (helper != null) {
                helper.putBoolean(key, value, isSync);
            }
        }
    }

    /**
     * Default-file target of the putBoolean fallback.
     */
    public static void putBoolean(Context context, String key, boolean value, boolean isSync) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.putBoolean(key, value, isSync);
            }
        }
    }

    /**
     * Unlike the writes, an empty file name does not fall back. The listener is simply not
     * registered.
     */
    public static void registerListener(Context context, String sharePreferencesName, String key, ConfigurationHelper.IOnSharedChangeListener listener) {
        if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferencesName)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharePreferencesName);
            if (helper != null) {
                helper.addListener(key, listener);
            }
        }
    }

    /**
     * Registers on the default file. Use the four-argument form to listen to another file.
     */
    public static void registerListener(Context context, String key, ConfigurationHelper.IOnSharedChangeListener listener) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.addListener(key, listener);
            }
        }
    }

    /**
     * clear has no default-file form. A null context or empty name leaves every file untouched.
     */
    public static void clear(Context context, String sharePreferencesName) {
        if (context != null && !TextUtils.isEmpty(sharePreferencesName)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharePreferencesName);
            if (helper != null) {
                helper.clear();
            }
        }
    }

    /**
     * Every failure path returns defValue unchanged, so callers cannot tell a stored value equal
     * to defValue from a missing key.
     */
    public static float getFloat(Context context, String key, float defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                return helper.getFloat(key, defValue);
            }
        }
        return defValue;
    }

    public static float getFloat(Context context, String key, float defValue, String sharedPreferenceName) {
        // An empty name reads the default file instead. For example, getFloat(ctx, "k", 1f, "")
        // returns k from the default file, or 1f if k is absent there.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferenceName)) {
            return getFloat(context, key, defValue);
        }
        ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferenceName);
        if (helper != null) {
            return helper.getFloat(key, defValue);
        }
        return defValue;
    }

    /**
     * Reads the default file. A null context, empty key or null helper all yield defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                return helper.getInt(key, defValue);
            }
        }
        return defValue;
    }

    public static int getInt(Context context, String key, int defValue, String sharedPreferenceName) {
        // Bad input ends in the three-argument getInt, which returns defValue for a null context
        // or empty key.
        if (context == null || TextUtils.isEmpty(sharedPreferenceName) || TextUtils.isEmpty(key)) {
            return getInt(context, key, defValue);
        }
        ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferenceName);
        if (helper != null) {
            return helper.getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * Default-file read, with the same defValue rules as getInt.
     */
    public static long getLong(Context context, String key, long defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                return helper.getLong(key, defValue);
            }
        }
        return defValue;
    }

    public static long getLong(Context context, String key, long defValue, String sharedPreferencesName) {
        // An empty file name falls back to the default file, as in the other named getters.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            return getLong(context, key, defValue);
        }
        ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
        if (helper != null) {
            return helper.getLong(key, defValue);
        }
        return defValue;
    }

    /**
     * defValue may be null, and it is passed through unchanged on every failure path.
     */
    public static String getString(Context context, String key, String defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                return helper.getString(key, defValue);
            }
        }
        return defValue;
    }

    public static String getString(Context context, String key, String defValue, String sharedPreferencesName) {
        // Falls back to the default-file getString when the name is empty.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            return getString(context, key, defValue);
        }

        ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
        if (helper != null) {
            return helper.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * Default-file read. Any failed check yields defValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                return helper.getBoolean(key, defValue);
            }
        }
        return defValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String sharedPreferencesName) {
        // Same fallback as the other named getters, written with explicit else branches.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            return getBoolean(context, key, defValue);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
            if (helper != null) {
                return helper.getBoolean(key, defValue);
            } else {
                return defValue;
            }
        }
    }

    // Splits a "<version>#QY#<time>" string into its "version" and "time" parts.
    public static HashMap<String, String> parseVersion(String originStr) {
        // Always returns a new map, never null. Empty or malformed input yields an empty map.
        HashMap<String, String> versionInfo = new HashMap<String, String>();
        if (TextUtils.isEmpty(originStr)) {
            return versionInfo;
        }
        // split treats its argument as a regular expression, but this separator has no special
        // characters. Trailing empty pieces are dropped. "1.0#QY#" gives one piece and an empty
        // map. "#QY#t" gives two pieces and only time=t.
        String[] values = originStr.split("#QY#");
        // Input with no separator, or with more than one, is rejected whole. For example,
        // "a#QY#b#QY#c" splits into three pieces and returns an empty map.
        if (values.length != 2) {
            return versionInfo;
        }
        if (!TextUtils.isEmpty(values[0])) {
            versionInfo.put("version", values[0]);
        }
        if (!TextUtils.isEmpty(values[1])) {
            versionInfo.put("time", values[1]);
        }
        return versionInfo;
    }

    public static SharedPreferences getSharedPreferences(Context context, String sharedPreferencesName) {
        // Returns null instead of throwing. Callers must check for null before reading.
        if (context == null || TextUtils.isEmpty(sharedPreferencesName)) {
            return null;
        }
        // Opens the file directly in private mode, outside ConfigurationHelper.
        SharedPreferences read = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);

        return read;
    }

    /**
     * Checks only the default file. A null context or empty key gives false.
     */
    public static boolean contains(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                return helper.contains(key);
            }
        }
        return false;
    }

    public static boolean contains(Context context, String key, String sharePreferenceName) {
        // Unlike the getters, an empty file name gives false here rather than checking the default
        // file.
        if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharePreferenceName);
            if (helper != null) {
                return helper.contains(key);
            }
        }
        return false;
    }

    /**
     * Removes from the default file with isSync false.
     */
    public static void remove(Context context, String key) {
        remove(context, key, false);
    }

    public static void remove(Context context, String key, String sharePreferenceName) {
        remove(context, key, sharePreferenceName, false);
    }

    public static void remove(Context context, String key, String sharePreferenceName, boolean isSync) {
        // An empty name removes the key from the default file instead. A null context or empty key
        // removes nothing.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharePreferenceName)) {
            remove(context, key, isSync);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharePreferenceName);
            if (helper != null) {
                helper.remove(key, isSync);
            }
        }
    }

    /**
     * Default-file target of the remove fallback.
     */
    public static void remove(Context context, String key, boolean isSync) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.remove(key, isSync);
            }
        }
    }

    /**
     * Default file with isSync false.
     */
    public static void putFloat(Context context, String key, float value) {
        putFloat(context, key, value, false);
    }

    public static void putFloat(Context context, String key, float value, String sharedPreferencesName) {
        putFloat(context, key, value, sharedPreferencesName, false);
    }

    public static void putFloat(Context context, String key, float value, String sharedPreferencesName, boolean isSync) {
        // Same fallback as the other named writes.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(sharedPreferencesName)) {
            putFloat(context, key, value, isSync);
        } else {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, sharedPreferencesName);
            if (helper != null) {
                helper.putFloat(key, value, isSync);
            }
        }
    }

    /**
     * Default-file target of the putFloat fallback.
     */
    public static void putFloat(Context context, String key, float value, boolean isSync) {
        if (context != null && !TextUtils.isEmpty(key)) {
            ConfigurationHelper helper = ConfigurationHelper.getInstance(context, "default_sharePreference");
            if (helper != null) {
                helper.putFloat(key, value, isSync);
            }
        }
    }


    // The same writes and reads under the other names their callers use. "apply" writes in the background,
    // the opposite of isSync; the File forms name the preference file.

    public static void saveString(Context context, String key, String value) {
        // Default file, isSync false.
        putString(context, key, value);
    }

    /**
     * Passes isSync straight through, with no inversion.
     */
    public static void saveString(Context context, String key, String value, String sharedPreferencesName, boolean isSync) {
        putString(context, key, value, sharedPreferencesName, isSync);
    }

    /**
     * Writes to the default file with isSync false.
     */
    public static void saveLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /**
     * Named file, isSync false. An empty name falls back to the default file.
     */
    public static void setString(Context context, String key, String value, String sharedPreferencesName) {
        putString(context, key, value, sharedPreferencesName);
    }

    /**
     * Same result as getString with a file name, including the default-file fallback.
     */
    public static String getFileString(Context context, String key, String defValue, String sharedPreferencesName) {
        return getString(context, key, defValue, sharedPreferencesName);
    }

    public static String getStringFromSp(Context context, String key, String defValue, String sharedPreferencesName) {
        return getString(context, key, defValue, sharedPreferencesName);
    }

    /**
     * Passes isSync unchanged, unlike the Commit forms below.
     */
    public static void putFileString(Context context, String key, String value, String sharedPreferencesName, boolean isSync) {
        putString(context, key, value, sharedPreferencesName, isSync);
    }

    public static boolean getFileBoolean(Context context, String key, boolean defValue, String sharedPreferencesName) {
        return getBoolean(context, key, defValue, sharedPreferencesName);
    }

    public static void putFileBoolean(Context context, String key, boolean value, String sharedPreferencesName) {
        putBoolean(context, key, value, sharedPreferencesName);
    }

    public static float getFileFloat(Context context, String key, float defValue, String sharedPreferencesName) {
        return getFloat(context, key, defValue, sharedPreferencesName);
    }

    public static void putIntCommit(Context context, String key, int value, String sharedPreferencesName, boolean apply) {
        // apply is inverted before it reaches isSync. For example, putIntCommit(ctx, "k", 1, "f",
        // true) calls putInt with isSync false.
        putInt(context, key, value, sharedPreferencesName, !apply);
    }

    public static void putIntWithFlag(Context context, String key, int value, boolean apply) {
        // Default file, isSync = !apply.
        putInt(context, key, value, !apply);
    }

    public static void putLongCommit(Context context, String key, long value, String sharedPreferencesName, boolean apply) {
        // Inverts apply, as putIntCommit does.
        putLong(context, key, value, sharedPreferencesName, !apply);
    }

    public static void putLongWithFlag(Context context, String key, long value, boolean apply) {
        // Default file, isSync = !apply.
        putLong(context, key, value, !apply);
    }

    public static void putStringCommit(Context context, String key, String value, String sharedPreferencesName, boolean apply) {
        // Inverts apply. An empty name falls back to the default file.
        putString(context, key, value, sharedPreferencesName, !apply);
    }

    public static void putStringWithFlag(Context context, String key, String value, boolean apply) {
        putString(context, key, value, !apply);
    }

    public static void putStringDefault(Context context, String key, String value, boolean apply) {
        // Same effect as putStringWithFlag: default file with isSync = !apply.
        putString(context, key, value, !apply);
    }

    public static void putBooleanCommit(Context context, String key, boolean value, String sharedPreferencesName, boolean apply) {
        putBoolean(context, key, value, sharedPreferencesName, !apply);
    }

    public static void putBooleanWithFlag(Context context, String key, boolean value, boolean apply) {
        putBoolean(context, key, value, !apply);
    }

    public static void putBooleanDefault(Context context, String key, boolean value) {
        // Default file, isSync false. This form takes no flag.
        putBoolean(context, key, value);
    }

    public static void putFloatCommit(Context context, String key, float value, String sharedPreferencesName, boolean apply) {
        // Inverts apply before reaching isSync.
        putFloat(context, key, value, sharedPreferencesName, !apply);
    }

    public static void putFloatWithFlag(Context context, String key, float value, boolean apply) {
        // Default file, isSync = !apply.
        putFloat(context, key, value, !apply);
    }

    public static void addChangeListener(Context context, String key, String sharePreferencesName,
                                         ConfigurationHelper.IOnSharedChangeListener listener) {
        // Reorders the arguments. This method takes the key before the file name, and
        // registerListener takes them the other way round.
        registerListener(context, sharePreferencesName, key, listener);
    }

    public static void removeChangeListener(Context context, String key, ConfigurationHelper.IOnSharedChangeListener listener) {
        // The context is not used. Removal goes through a static ConfigurationHelper method given
        // only the key and listener, so no file name takes part.
        ConfigurationHelper.removeListener(key, listener);
    }

    public static boolean containsKey(Context context, String key, String sharePreferenceName) {
        // An empty file name gives false rather than checking the default file.
        return contains(context, key, sharePreferenceName);
    }

    public static void removeKey(Context context, String key, String sharePreferenceName) {
        // An empty name removes the key from the default file.
        remove(context, key, sharePreferenceName);
    }

    public static void removeAll(Context context, String sharePreferencesName) {
        // Same as clear. An empty name does nothing.
        clear(context, sharePreferencesName);
    }

    /** The file holds at least one value. */
    public static boolean hasPreferences(Context context, String sharePreferencesName) {
        // Reads the file through Context, not ConfigurationHelper. A null context or empty name
        // gives false.
        SharedPreferences sp = getSharedPreferences(context, sharePreferencesName);
        return sp != null && !sp.getAll().isEmpty();
    }

    /** Every value of the file, as text. */
    public static HashMap<String, String> getAll(String sharePreferencesName) {
        HashMap<String, String> all = new HashMap<>();
        // Uses the application context from QyContext rather than one passed in. If that context
        // is null, the result is an empty map.
        Context context = org.velreren.context.QyContext.getAppContext();
        if (context != null && !TextUtils.isEmpty(sharePreferencesName)) {
            for (java.util.Map.Entry<String, ?> e : ConfigurationHelper.getInstance(context, sharePreferencesName).getAll().entrySet()) {
                // String.valueOf turns each stored value into text, so an int 5 becomes "5" and a
                // boolean becomes "true". The original type cannot be recovered from the map.
                all.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return all;
    }
}
