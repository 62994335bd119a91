package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One preference file of the app, shared per file name ({@link #getInstance(Context, String)}). Writes commit at once
 * when isSync is set and apply in the background otherwise. Listeners hear of changes to the key they gave.
 */
public class ConfigurationHelper {

    public interface IOnSharedChangeListener {
        void onSharedPreferenceChanged(String key);
    }

    private static final Map<String, ConfigurationHelper> sHelpers = new ConcurrentHashMap<>();

    private final SharedPreferences preferences;
    private final Map<String, CopyOnWriteArrayList<IOnSharedChangeListener>> listeners = new ConcurrentHashMap<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    CopyOnWriteArrayList<IOnSharedChangeListener> list = key == null ? null : listeners.get(key);
                    if (list != null) {
                        for (IOnSharedChangeListener l : list) {
                            l.onSharedPreferenceChanged(key);
                        }
                    }
                }
            };

    private ConfigurationHelper(Context context, String name) {
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The helper of the named file. */
    public static ConfigurationHelper getInstance(Context context, String name) {
        ConfigurationHelper helper = sHelpers.get(name);
        if (helper == null) {
            synchronized (sHelpers) {
                helper = sHelpers.get(name);
                if (helper == null) {
                    helper = new ConfigurationHelper(context, name);
                    sHelpers.put(name, helper);
                }
            }
        }
        return helper;
    }

    private static void save(SharedPreferences.Editor editor, boolean isSync) {
        if (isSync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void putInt(String key, int value, boolean isSync) {
        save(preferences.edit().putInt(key, value), isSync);
    }

    public void putLong(String key, long value, boolean isSync) {
        save(preferences.edit().putLong(key, value), isSync);
    }

    public void putString(String key, String value, boolean isSync) {
        save(preferences.edit().putString(key, value), isSync);
    }

    public void putBoolean(String key, boolean value, boolean isSync) {
        save(preferences.edit().putBoolean(key, value), isSync);
    }

    public void putFloat(String key, float value, boolean isSync) {
        save(preferences.edit().putFloat(key, value), isSync);
    }

    public void remove(String key, boolean isSync) {
        save(preferences.edit().remove(key), isSync);
    }

    /** Empties the file. */
    public void clear() {
        save(preferences.edit().clear(), true);
    }

    /**
     * A stored value of another type than asked for reads as the default.
     */
    private interface Read<T> {
        T read();
    }

    private static <T> T safe(Read<T> read, T defValue) {
        try {
            return read.read();
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public float getFloat(final String key, final float defValue) {
        return safe(() -> preferences.getFloat(key, defValue), defValue);
    }

    public int getInt(final String key, final int defValue) {
        return safe(() -> preferences.getInt(key, defValue), defValue);
    }

    public long getLong(final String key, final long defValue) {
        return safe(() -> preferences.getLong(key, defValue), defValue);
    }

    public String getString(final String key, final String defValue) {
        return safe(() -> preferences.getString(key, defValue), defValue);
    }

    public boolean getBoolean(final String key, final boolean defValue) {
        return safe(() -> preferences.getBoolean(key, defValue), defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /** Adds a listener of one key. */
    public void addListener(String key, IOnSharedChangeListener listener) {
        CopyOnWriteArrayList<IOnSharedChangeListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(key, list);
            if (listeners.size() == 1) {
                preferences.registerOnSharedPreferenceChangeListener(changeListener);
            }
        }
        list.addIfAbsent(listener);
    }

    /** Removes the listener from the key, in every file. */
    public static void removeListener(String key, IOnSharedChangeListener listener) {
        for (ConfigurationHelper helper : sHelpers.values()) {
            CopyOnWriteArrayList<IOnSharedChangeListener> list = helper.listeners.get(key);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
