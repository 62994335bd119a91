/*
 * Implements the same settings interface on Android SharedPreferences, one private preferences
 * file per name. The typed getters recover when a key holds a different stored type. On
 * ClassCastException they read the value as a string and parse it, so values written as strings
 * can still be read as numbers or booleans. Each put opens a new editor and calls apply(). If the
 * typed put throws, it writes the value's string form instead, which the getters' fallback can
 * read back.
 */
package org.velreren.video.v2.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemSharedPreference implements ISharedPreference {
    private SharedPreferences.Editor getEditor(Context context, String name) {
        // Each call returns a separate editor, so the change is committed by apply() on that same
        // editor.
        return getPreferences(context, name).edit();
    }

    private SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        try {
            return getPreferences(context, name).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                // If the key holds a non-string such as an int, getString also throws, and the
                // empty catch falls through to the default.
                String value = getPreferences(context, name).getString(key, String.valueOf(defaultValue));
                if (value != null) {
                    return Boolean.parseBoolean(value);
                }
            } catch (Exception e2) {
            }
        }
        return defaultValue;
    }

    @Override
    public Float getFloat(Context context, String name, String key, float defaultValue) {
        try {
            return getPreferences(context, name).getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                String value = getPreferences(context, name).getString(key, String.valueOf(defaultValue));
                if (value != null) {
                    // A stored "1.5" gives 1.5f, while "abc" throws and gives defaultValue.
                    return Float.parseFloat(value);
                }
            } catch (Exception e2) {
            }
        }
        return defaultValue;
    }

    @Override
    public int getInt(Context context, String name, String key, int defaultValue) {
        try {
            return getPreferences(context, name).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                String value = getPreferences(context, name).getString(key, String.valueOf(defaultValue));
                if (value != null) {
                    // A stored "42" gives 42, while an out-of-range "9999999999" throws and gives
                    // defaultValue.
                    return Integer.parseInt(value);
                }
            } catch (Exception e2) {
            }
        }
        return defaultValue;
    }

    @Override
    public long getLong(Context context, String name, String key, long defaultValue) {
        try {
            return getPreferences(context, name).getLong(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                String value = getPreferences(context, name).getString(key, String.valueOf(defaultValue));
                if (value != null) {
                    // A stored "9999999999" parses as a long, for example after it was written as
                    // a string.
                    return Long.parseLong(value);
                }
            } catch (Exception e2) {
            }
        }
        return defaultValue;
    }

    @Override
    public String getString(Context context, String name, String key, String defaultValue) {
        try {
            return getPreferences(context, name).getString(key, defaultValue);
        } catch (ClassCastException e) {
            // No conversion is tried for strings, so a key holding another type yields
            // defaultValue.
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public void putBoolean(Context context, String name, String key, boolean value) {
        try {
            // apply() updates the in-memory map at once and writes to disk in the background,
            // without reporting errors.
            getEditor(context, name).putBoolean(key, value).apply();
        } catch (Exception e) {
            // The fallback stores "true" or "false" as a string, which getBoolean reads through
            // its parse path.
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putFloat(Context context, String name, String key, float value) {
        try {
            getEditor(context, name).putFloat(key, value).apply();
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putInt(Context context, String name, String key, int value) {
        try {
            getEditor(context, name).putInt(key, value).apply();
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putLong(Context context, String name, String key, long value) {
        try {
            getEditor(context, name).putLong(key, value).apply();
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putString(Context context, String name, String key, String value) {
        try {
            getEditor(context, name).putString(key, value).apply();
        } catch (Exception e) {
            // Failures are only printed, and nothing is stored.
            e.printStackTrace();
        }
    }
}
