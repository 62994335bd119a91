package com.iqiyi.datastorage.disk;

import androidx.annotation.NonNull;

import com.iqiyi.datastorage.DataStorage;
import com.iqiyi.datastorage.convert.ValueConverter;
import com.iqiyi.datastorage.disk.async.AsyncDiskStorage;
import com.iqiyi.datastorage.disk.db.SqliteDataAccessor;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The disk store of one storage name: its values are read from the key-value database once, kept in memory
 * as text, and each change is written back in the background.
 */
public class DiskBackupStorage implements DataStorage {

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final DiskDataStorage disk;

    public DiskBackupStorage(String module) {
        disk = new AsyncDiskStorage(module);
        SqliteDataAccessor accessor = SqliteDataAccessor.getInstance();
        for (String key : accessor.getAllKeys(module)) {
            String value = accessor.get(module, key);
            if (value != null) {
                values.put(key, value);
            }
        }
    }

    private void write(String key, String text) {
        values.put(key, text);
        disk.persist(key, text);
    }

    @Override
    public boolean contains(@NonNull String key) {
        return values.containsKey(key);
    }

    @Override
    public Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    @Override
    public String[] getAllKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return ValueConverter.toBoolean(values.get(key), defValue);
    }

    @Override
    public double getDouble(@NonNull String key, double defValue) {
        return ValueConverter.toDouble(values.get(key), defValue);
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        return ValueConverter.toFloat(values.get(key), defValue);
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        return ValueConverter.toInt(values.get(key), defValue);
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        return ValueConverter.toLong(values.get(key), defValue);
    }

    @Override
    public String getString(@NonNull String key, String defValue) {
        String value = values.get(key);
        return value != null ? value : defValue;
    }

    /** A set is kept as a JSON array of its strings. */
    @Override
    public Set<String> getStringSet(@NonNull String key, Set<String> defValues) {
        String value = values.get(key);
        if (value == null) {
            return defValues;
        }
        try {
            JSONArray array = new JSONArray(value);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
            return set;
        } catch (JSONException e) {
            return defValues;
        }
    }

    @Override
    public void put(@NonNull String key, int value) {
        write(key, String.valueOf(value));
    }

    @Override
    public void put(@NonNull String key, long value) {
        write(key, String.valueOf(value));
    }

    @Override
    public void put(@NonNull String key, float value) {
        write(key, String.valueOf(value));
    }

    @Override
    public void put(@NonNull String key, double value) {
        write(key, String.valueOf(value));
    }

    @Override
    public void put(@NonNull String key, String value) {
        if (value == null) {
            removeValue(key);
        } else {
            write(key, value);
        }
    }

    @Override
    public void put(@NonNull String key, boolean value) {
        write(key, String.valueOf(value));
    }

    @Override
    public void put(@NonNull String key, Set<String> set) {
        if (set == null) {
            removeValue(key);
        } else {
            write(key, new JSONArray(set).toString());
        }
    }

    @Override
    public void removeAll() {
        for (String key : getAllKeys()) {
            removeValue(key);
        }
    }

    @Override
    public void removeValue(@NonNull String key) {
        values.remove(key);
        disk.remove(key);
    }
}
