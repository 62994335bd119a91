package com.iqiyi.datastorage;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

/** A named key-value store: typed reads with defaults and typed writes. */
public interface DataStorage {

    boolean contains(@NonNull String key);

    Map<String, ?> getAll();

    String[] getAllKeys();

    boolean getBoolean(@NonNull String key, boolean defValue);

    double getDouble(@NonNull String key, double defValue);

    float getFloat(@NonNull String key, float defValue);

    int getInt(@NonNull String key, int defValue);

    long getLong(@NonNull String key, long defValue);

    String getString(@NonNull String key, String defValue);

    Set<String> getStringSet(@NonNull String key, Set<String> defValues);

    void put(@NonNull String key, int value);

    void put(@NonNull String key, long value);

    void put(@NonNull String key, float value);

    void put(@NonNull String key, double value);

    void put(@NonNull String key, String value);

    void put(@NonNull String key, boolean value);

    void put(@NonNull String key, Set<String> values);

    void removeAll();

    void removeValue(@NonNull String key);
}
