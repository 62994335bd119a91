package com.iqiyi.datastorage;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/** The MMKV calls of DataStorageImplV2, on one MMKV instance. */
class MmkvStorageWrapper {

    private final MMKV mmkv;

    MmkvStorageWrapper(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    boolean contains(String key) {
        return mmkv.contains(key);
    }

    String[] getAllKeys() {
        return mmkv.allKeys();
    }

    void clearAll() {
        mmkv.clearAll();
    }

    void removeValue(String key) {
        mmkv.removeValueForKey(key);
    }

    boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    float getFloat(String key, float defValue) {
        return mmkv.getFloat(key, defValue);
    }

    int getInt(String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    long getLong(String key, long defValue) {
        return mmkv.getLong(key, defValue);
    }

    String getString(String key, String defValue) {
        return mmkv.getString(key, defValue);
    }

    Set<String> getStringSet(String key, Set<String> defValues) {
        return mmkv.getStringSet(key, defValues);
    }

    void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    void putFloat(String key, float value) {
        mmkv.encode(key, value);
    }

    void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    void putStringSet(String key, Set<String> values) {
        mmkv.encode(key, values);
    }
}
