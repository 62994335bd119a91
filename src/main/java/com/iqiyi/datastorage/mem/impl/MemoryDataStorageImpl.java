/*
 * Keeps key-value pairs either in an MMKV instance backed by anonymous shared memory or, when that
 * instance cannot be made, in an in-process concurrent map. The choice is made once in the
 * constructor, and each typed put and get then branches on whether mmkv is null, so a value's
 * writer and reader use the same backend. Objects stored with putObject always go to the map, and
 * getAll reports only the map. contains, getAllKeys, removeValue and removeAll consult both
 * stores.
 */
package com.iqiyi.datastorage.mem.impl;

import androidx.annotation.NonNull;

import com.iqiyi.datastorage.DataStorageContext;
import com.iqiyi.datastorage.DataStorageUtils;
import com.iqiyi.datastorage.mem.MemoryDataStorage;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

public class MemoryDataStorageImpl implements MemoryDataStorage {

    private static final int INITIAL_CAPACITY = 4;
    private static final String TAG = "MemoryDataStorageImpl";
    /**
     * Stays null when capacity is not positive, when DataStorageContext reports MMKV as
     * unavailable, or when creation throws; every method treats null as "use the map only".
     */
    private MMKV mmkv;
    /**
     * A ConcurrentHashMap rejects null keys and values, so in map-only mode a put of a null String
     * or Set throws NullPointerException.
     */
    private Map<String, Object> cache;
    /**
     * The requested size, also handed to MMKV as the shared-memory size; size() returns it rather
     * than an entry count.
     */
    private int capacity;

    public MemoryDataStorageImpl(@NonNull String storageName, int capacity) {
        cache = new ConcurrentHashMap<>();
        this.capacity = capacity;
        if (capacity > 0) {
            try {
                if (DataStorageContext.isMmkvAvailable()) {
                    // Any Throwable here is logged and swallowed, which leaves mmkv null, so the
                    // instance falls back to the map.
                    mmkv = MMKV.mmkvWithAshmemID(DataStorageContext.getAppContext(), storageName + "_memory", capacity, 6, null);
                }
            } catch (Throwable t) {
                ExceptionUtils.logThrowable(t);
            }
        }
    }

    @Override
    public boolean contains(@NonNull String key) {
        if (mmkv != null) {
            // Either store may hold the key, because putObject writes to the map even when mmkv
            // exists.
            return cache.containsKey(key) || mmkv.contains(key);
        }
        return cache.containsKey(key);
    }

    @Override
    public Map<String, ?> getAll() {
        // Copies only the map, so when mmkv is in use the result holds just the putObject entries
        // and none of the typed values.
        return new HashMap<>(cache);
    }

    @Override
    public String[] getAllKeys() {
        // The HashSet drops keys present in both stores, so each key appears once in the array.
        Set<String> allKeys = new HashSet<>(cache.keySet());
        if (mmkv != null) {
            allKeys.addAll(Arrays.asList(mmkv.allKeys()));
        }
        return allKeys.toArray(new String[0]);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defVal) {
        if (mmkv == null) {
            try {
                // getObject casts unchecked, so a stored value of another type only fails here,
                // when the result is unboxed as a Boolean; for example, after put(key, "true")
                // this returns defVal instead of parsing the string.
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        // With mmkv present the map is never read here, so a value stored by putObject under this
        // key is not seen.
        return mmkv.getBoolean(key, defVal);
    }

    @Override
    public double getDouble(@NonNull String key, double defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        return mmkv.decodeDouble(key, defVal);
    }

    @Override
    public float getFloat(@NonNull String key, float defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        return mmkv.getFloat(key, defVal);
    }

    @Override
    public int getInt(@NonNull String key, int defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        return mmkv.getInt(key, defVal);
    }

    @Override
    public long getLong(@NonNull String key, long defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        return mmkv.getLong(key, defVal);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Value> Value getObject(String key, Value defVal) {
        try {
            Object result = cache.get(key);
            // The generic cast is erased at runtime and cannot fail inside this method; a type
            // mismatch surfaces as a ClassCastException in the calling getter, which is why each
            // typed getter catches it.
            return result != null ? (Value) result : defVal;
        } catch (Exception e) {
            DataStorageUtils.logDebug(TAG, e.toString());
        }
        return defVal;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Value extends Serializable> Value getSerializable(String key, Value defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        // mmkv holds the bytes written by putSerializable; DataStorageUtils.deserialize turns them
        // back into an object, and a null result yields defVal.
        Serializable result = DataStorageUtils.deserialize(mmkv.decodeBytes(key));
        return result != null ? (Value) result : defVal;
    }

    @Override
    public String getString(@NonNull String key, String defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        return mmkv.getString(key, defVal);
    }

    @Override
    public Set<String> getStringSet(@NonNull String key, Set<String> defVal) {
        if (mmkv == null) {
            try {
                return getObject(key, defVal);
            } catch (ClassCastException e) {
                DataStorageUtils.logDebug(TAG, e.toString());
            }
            return defVal;
        }
        return mmkv.getStringSet(key, defVal);
    }

    @Override
    public void put(@NonNull String key, int value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void putObject(String key, Object value) {
        // Arbitrary objects go into the map whatever the backend, so only getObject, getAll and
        // the map side of contains and getAllKeys see them.
        cache.put(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        if (mmkv != null) {
            // The value is stored as the bytes from DataStorageUtils.serialize, and
            // getSerializable reads it back with decodeBytes.
            mmkv.encode(key, DataStorageUtils.serialize(value));
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void removeAll() {
        if (mmkv != null) {
            // Both stores are cleared, because putObject entries live in the map alongside the
            // mmkv data.
            mmkv.clearAll();
        }
        cache.clear();
    }

    @Override
    public void removeValue(@NonNull String key) {
        if (mmkv != null) {
            mmkv.remove(key);
        }
        cache.remove(key);
    }

    @Override
    public int size() {
        // Returns the constructor's capacity, not the number of stored keys; for example, an empty
        // storage built with capacity 1024 reports 1024.
        return capacity;
    }

    @Override
    public void put(@NonNull String key, long value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void put(@NonNull String key, float value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void put(@NonNull String key, double value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void put(@NonNull String key, String value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void put(@NonNull String key, boolean value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }

    @Override
    public void put(@NonNull String key, Set<String> value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        } else {
            cache.put(key, value);
        }
    }
}
