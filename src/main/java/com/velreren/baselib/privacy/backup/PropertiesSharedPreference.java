/*
 * Keeps typed settings in Java properties files under the app's files directory, with one file per
 * name inside the .config folder. Each read and each write first loads that file into a Properties
 * object cached per name. A write then sets the key as text and rewrites the whole file. A read
 * parses the stored text, or the default turned into text, to the requested type. Read failures
 * return the caller's default, and write failures are logged and dropped.
 */
package com.velreren.baselib.privacy.backup;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PropertiesSharedPreference implements ISharedPreference {
    //app files目录下的子目录
    final static String CONFIG_DIR= ".config";

    /**
     * Holds one Properties per file name for the life of this object. Loads only add or overwrite
     * keys in it, so a key that disappears from the file still reads from memory.
     */
    private Map<String,Properties> propertiesCache = new ConcurrentHashMap<>();

    private Properties getProperties(String fileName) {
        Properties properties = propertiesCache.get(fileName);
        if (properties == null) {
            properties = new Properties();
            propertiesCache.put(fileName, properties);
        }
        return properties;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loading first brings the file's other keys into memory, so the rewrite keeps them. Values
     * become text via String.valueOf: true gives "true", 2.5f gives "2.5", and a null String gives
     * "null".
     */
    private void putValue(Context context, String fileName, String key, Object value) {
        try {
            Properties properties = loadProperties(context, fileName);
            properties.put(key, String.valueOf(value));
            saveProperties(context, fileName, properties);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
    }

    private Properties loadProperties(Context context, String fileName) {
        Properties properties = getProperties(fileName);
        // The path is <filesDir>/.config/<fileName>.properties, built the same way in
        // saveProperties. A missing file leaves the cached object as it is, which is empty on
        // first use.
        File file = new File(context.getFilesDir(), CONFIG_DIR + "/" + fileName + ".properties");
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                properties.load(is);
            } catch (IOException | IllegalArgumentException ie) {
                ExceptionUtils.logException(ie);
            } finally {
                closeQuietly(is);
            }
        }
        return properties;
    }

    private void saveProperties(Context context, String fileName, Properties properties) {
        File file = new File(context.getFilesDir(), CONFIG_DIR + "/" + fileName + ".properties");
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Opening the stream empties the file, and store then writes every key in the object,
            // so a successful save holds the full cached set.
            fos = new FileOutputStream(file);
            properties.store(fos,"");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    @Override
    public boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        try {
            // Boolean.parseBoolean is true only for "true" in any letter case and never throws, so
            // a stored "yes" reads as false even when defaultValue is true.
            String value = String.valueOf(defaultValue);
            Properties p = loadProperties(context, fileName);
            value = p.getProperty(key, value);
            return Boolean.parseBoolean(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return defaultValue;
        }
    }

    @Override
    public Float getFloat(Context context, String fileName, String key, float defaultValue) {
        try {
            // Text that isn't a number, such as "abc", throws NumberFormatException and the catch
            // returns defaultValue, so the boxed result is never null.
            String value = String.valueOf(defaultValue);
            Properties p = loadProperties(context, fileName);
            value = p.getProperty(key, value);
            return Float.parseFloat(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return defaultValue;
        }
    }

    @Override
    public int getInt(Context context, String fileName, String key, int defaultValue) {
        try {
            // Text such as "1.5" or "3000000000" fails parseInt and falls back to defaultValue,
            // and a large value saved by putLong fails the same way.
            String value = String.valueOf(defaultValue);
            Properties p = loadProperties(context, fileName);
            value = p.getProperty(key, value);
            return Integer.parseInt(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return defaultValue;
        }
    }

    @Override
    public long getLong(Context context, String fileName, String key, long defaultValue) {
        try {
            String value = String.valueOf(defaultValue);
            Properties p = loadProperties(context, fileName);
            value = p.getProperty(key, value);
            return Long.parseLong(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return defaultValue;
        }
    }

    @Override
    public String getString(Context context, String fileName, String key, String defaultValue) {
        try {
            // Stored text comes back unparsed, and with a missing key and a null default the
            // result is null.
            String value = defaultValue;
            Properties p = loadProperties(context, fileName);
            value = p.getProperty(key, value);
            return value;
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return defaultValue;
        }
    }

    /**
     * All setters go through putValue, so the file keeps no type: putInt 7 followed by getLong
     * reads 7.
     */
    @Override
    public void putBoolean(Context context, String fileName, String key, boolean value) {
        putValue(context,fileName, key, value);
    }

    @Override
    public void putFloat(Context context, String fileName, String key, float value) {
        putValue(context,fileName, key, value);
    }

    @Override
    public void putInt(Context context, String fileName, String key, int value) {
        putValue(context,fileName, key, value);
    }

    @Override
    public void putLong(Context context, String fileName, String key, long value) {
        putValue(context,fileName, key, value);
    }

    @Override
    public void putString(Context context, String fileName, String key, String value) {
        putValue(context,fileName, key, value);
    }
}
