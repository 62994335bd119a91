/*
 * Static facade over PreferenceUtils for reading and writing Android shared preferences. Every
 * method passes its arguments unchanged to the PreferenceUtils method of the same name and returns
 * its result, with no checks, caching or state of its own. Most operations come in pairs: one
 * overload takes a dataSource naming the preferences file, and the other leaves the choice of file
 * to PreferenceUtils. Each type has plain, Commit and WithFlag writers, and the last two pass a
 * caller-chosen apply flag through. Any change in behaviour, such as how null is handled, has to
 * be made in PreferenceUtils.
 */
package org.velreren.basecore.io.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.velreren.basecore.utils.ConfigurationHelper;
import org.velreren.basecore.utils.PreferenceUtils;

public class SharedPreferencesHelper {
    /**
     * Throws instead of staying empty, so even a reflective call to the constructor fails rather
     * than creating an instance.
     */
    private SharedPreferencesHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Writes into the file named by dataSource; the three-argument putInt at the bottom of the
     * class is the overload without a file name.
     */
    public static void putInt(Context context, String key, int value, String dataSource) {
        PreferenceUtils.putInt(context, key, value, dataSource);
    }

    /**
     * The apply flag goes to PreferenceUtils untouched, and how true and false differ is decided
     * there.
     */
    public static void putIntCommit(Context context, String key, int value, String dataSource, boolean apply) {
        PreferenceUtils.putIntCommit(context, key, value, dataSource, apply);
    }

    /**
     * Takes an apply flag but no dataSource, so PreferenceUtils picks the target file on its own.
     */
    public static void putIntWithFlag(Context context, String key, int value, boolean apply) {
        PreferenceUtils.putIntWithFlag(context, key, value, apply);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceUtils.putLong(context, key, value);
    }

    public static void putLong(Context context, String key, long value, String dataSource) {
        PreferenceUtils.putLong(context, key, value, dataSource);
    }

    public static void putLongCommit(Context context, String key, long value, String dataSource, boolean apply) {
        PreferenceUtils.putLongCommit(context, key, value, dataSource, apply);
    }

    public static void putLongWithFlag(Context context, String key, long value, boolean apply) {
        PreferenceUtils.putLongWithFlag(context, key, value, apply);
    }


    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }

    public static void putString(Context context, String key, String value, String dataSource) {
        PreferenceUtils.putString(context, key, value, dataSource);
    }

    public static void putStringCommit(Context context, String key, String value, String dataSource, boolean apply) {
        PreferenceUtils.putStringCommit(context, key, value, dataSource, apply);
    }

    public static void putStringWithFlag(Context context, String key, String value, boolean apply) {
        PreferenceUtils.putStringWithFlag(context, key, value, apply);
    }


    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtils.putBoolean(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value, String dataSource) {
        PreferenceUtils.putBoolean(context, key, value, dataSource);
    }

    public static void putBooleanCommit(Context context, String key, boolean value, String dataSource, boolean apply) {
        PreferenceUtils.putBooleanCommit(context, key, value, dataSource, apply);
    }

    public static void putBooleanWithFlag(Context context, String key, boolean value, boolean apply) {
        PreferenceUtils.putBooleanWithFlag(context, key, value, apply);
    }


    /**
     * Keep a reference to the same listener object, because removeChangeListener needs that
     * instance to undo the registration.
     */
    public static void addChangeListener(Context context, String key, String dataSource,
                                         ConfigurationHelper.IOnSharedChangeListener listener) {
        PreferenceUtils.addChangeListener(context, key, dataSource, listener);
    }

    /**
     * Takes no dataSource, so the key and the listener instance alone identify what to remove.
     */
    public static void removeChangeListener(Context context, String key,
                                            ConfigurationHelper.IOnSharedChangeListener listener) {
        PreferenceUtils.removeChangeListener(context, key, listener);
    }

    /**
     * 清空指定文件的内容
     */
    public static void clear(Context context, String dataSource) {
        // removeAll and removeKey below also take a dataSource; all three only relay, so any
        // difference between them is defined in PreferenceUtils.
        PreferenceUtils.clear(context, dataSource);
    }

    /**
     * 获取指定的值
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        // To read back a value that was stored with a dataSource, pass the same dataSource through
        // the four-argument overload.
        return PreferenceUtils.getFloat(context, key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue, String dataSource) {
        return PreferenceUtils.getFloat(context, key, defaultValue, dataSource);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceUtils.getInt(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue, String dataSource) {
        return PreferenceUtils.getInt(context, key, defaultValue, dataSource);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return PreferenceUtils.getLong(context, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue, String dataSource) {
        return PreferenceUtils.getLong(context, key, defaultValue, dataSource);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceUtils.getString(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue,
                                   String dataSource) {
        return PreferenceUtils.getString(context, key, defaultValue, dataSource);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.getBoolean(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String dataSource) {
        return PreferenceUtils.getBoolean(context, key, defaultValue, dataSource);
    }

    /**
     * 获取指定文件的所有内容
     */
    public static HashMap<String, String> getAll(String dataSource) {
        // Unlike the other relays this needs no Context, and the result maps each key to a String
        // value.
        return PreferenceUtils.getAll(dataSource);
    }

    public static SharedPreferences getSharedPreferences(Context context, String dataSource) {
        return PreferenceUtils.getSharedPreferences(context, dataSource);
    }

    public static boolean hasPreferences(Context context, String dataSource) {
        return PreferenceUtils.hasPreferences(context, dataSource);
    }

    public static boolean containsKey(Context context, String key, String dataSource) {
        // Checks only the file named by dataSource; there is no overload for the default file.
        return PreferenceUtils.containsKey(context, key, dataSource);
    }

    public static void removeAll(Context context, String dataSource) {
        PreferenceUtils.removeAll(context, dataSource);
    }
    public static void removeKey(Context context, String key, String dataSource){
        PreferenceUtils.removeKey(context,key,dataSource);
    }

    /**
     * Default variants exist only for String and boolean; the String one takes an apply flag and
     * the boolean one does not.
     */
    public static void putStringDefault(Context context, String key, String value, boolean apply) {
        PreferenceUtils.putStringDefault(context, key, value, apply);
    }

    public static void putBooleanDefault(Context context, String key, boolean value) {
        PreferenceUtils.putBooleanDefault(context, key, value);
    }
    public static void putFloat(Context context, String key, float value) {
        PreferenceUtils.putFloat(context, key, value);
    }

    public static void putFloat(Context context, String key, float value, String dataSource) {
        PreferenceUtils.putFloat(context, key, value, dataSource);
    }

    public static void putFloatCommit(Context context, String key, float value, String dataSource, boolean apply) {
        PreferenceUtils.putFloatCommit(context, key, value, dataSource, apply);
    }

    public static void putFloatWithFlag(Context context, String key, float value, boolean apply) {
        PreferenceUtils.putFloatWithFlag(context, key, value, apply);
    }
    /**
     * The parameter is called name, but it is passed where the key goes, so it acts as the key of
     * the other putInt overloads.
     */
    public static void putInt(Context context, String name, int value) {
        PreferenceUtils.putInt(context, name, value);
    }
}
