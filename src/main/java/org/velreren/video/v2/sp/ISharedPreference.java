package org.velreren.video.v2.sp;

import android.content.Context;

/**
 * A key-value store split into named files; IqidStorage writes every value to two of them.
 */
public interface ISharedPreference {

    boolean getBoolean(Context context, String name, String key, boolean defaultValue);

    Float getFloat(Context context, String name, String key, float defaultValue);

    int getInt(Context context, String name, String key, int defaultValue);

    long getLong(Context context, String name, String key, long defaultValue);

    String getString(Context context, String name, String key, String defaultValue);

    void putBoolean(Context context, String name, String key, boolean value);

    void putFloat(Context context, String name, String key, float value);

    void putInt(Context context, String name, String key, int value);

    void putLong(Context context, String name, String key, long value);

    void putString(Context context, String name, String key, String value);
}
