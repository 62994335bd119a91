package com.velreren.baselib.privacy.backup;

import android.content.Context;

/** A key-value store of named files, read and written like SharedPreferences. */
public interface ISharedPreference {

    boolean getBoolean(Context context, String fileName, String key, boolean defaultValue);

    Float getFloat(Context context, String fileName, String key, float defaultValue);

    int getInt(Context context, String fileName, String key, int defaultValue);

    long getLong(Context context, String fileName, String key, long defaultValue);

    String getString(Context context, String fileName, String key, String defaultValue);

    void putBoolean(Context context, String fileName, String key, boolean value);

    void putFloat(Context context, String fileName, String key, float value);

    void putInt(Context context, String fileName, String key, int value);

    void putLong(Context context, String fileName, String key, long value);

    void putString(Context context, String fileName, String key, String value);
}
