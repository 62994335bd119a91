/*
 * Keeps key-value settings as Java properties files, one per name, stored at
 * filesDir/.config/<name>.properties. Each name maps to one Properties object that is created on
 * first use and kept in a ConcurrentHashMap. Every get reloads the file into that object and every
 * put reloads it too. A put then changes one key and rewrites the whole file. Values are stored as
 * strings, and the getters parse them back, returning the default when anything throws.
 */
package org.velreren.video.v2.sp;

import android.content.Context;

import app.device.DeviceFileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.util.reporter.DdErrorReporter;

public class PropertiesSharedPreference implements ISharedPreference {
    /**
     * Cached Properties objects live for the lifetime of this instance and are reused across
     * loads.
     */
    private Map<String, Properties> cache = new ConcurrentHashMap<>();

    private Properties getOrCreateProperties(String fileName) {
        Properties properties = cache.get(fileName);
        if (properties == null) {
            properties = new Properties();
            cache.put(fileName, properties);
        }
        return properties;
    }

    private void putValue(Context context, String fileName, String key, Object value) {
        try {
            // Reloading first means the rewrite keeps the keys already in the file as well as
            // those in the cache.
            Properties properties = loadProperties(context, fileName);
            // A float 1.5f is stored as "1.5", and a null string is stored as the text "null",
            // which getString later returns.
            properties.put(key, String.valueOf(value));
            storeProperties(context, fileName, properties);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
    }

    private Properties loadProperties(Context context, String fileName) {
        Properties properties = getOrCreateProperties(fileName);
        // For example, fileName "player" maps to files/.config/player.properties.
        File propertiesFile = new File(context.getFilesDir(), ".config/" + fileName + ".properties");
        // If the file does not exist, the cached object is returned unchanged, which may be empty.
        if (propertiesFile.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(propertiesFile);
                // load adds or overwrites entries but removes none, so keys missing from the file
                // keep their cached values.
                properties.load(in);
            } catch (IOException | IllegalArgumentException e) {
                // A read failure is reported and the object is returned as it stands, possibly
                // partly loaded.
                DdErrorReporter.report(e, "BIZ-READ-PROPERTIES-ERROR", null);
            } finally {
                DeviceFileStore.closeQuietly(in);
            }
        }
        return properties;
    }

    private void storeProperties(Context context, String fileName, Properties properties) {
        File propertiesFile = new File(context.getFilesDir(), ".config/" + fileName + ".properties");
        FileOutputStream out = null;
        try {
            // The .config directory is made on the first write.
            propertiesFile.getParentFile().mkdirs();
            if(!propertiesFile.exists()) {
                propertiesFile.createNewFile();
            }
            // Opening the stream truncates the file, so store writes out the full set of
            // properties each time.
            out = new FileOutputStream(propertiesFile);
            properties.store(out, "");
        }catch (Exception e){
            // Write failures are only printed, so the caller of a put is not told.
            e.printStackTrace();
        }finally {
            DeviceFileStore.closeQuietly(out);
        }
    }

    @Override
    public boolean getBoolean(Context context, String fileName, String key, boolean def) {
        try {
            Properties properties = loadProperties(context, fileName);
            // The default is turned into a string, so the same parse handles both a stored value
            // and a missing one; a stored "yes" parses to false, not to the default.
            String value = properties.getProperty(key, String.valueOf(def));
            return Boolean.parseBoolean(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
        return def;
    }

    @Override
    public Float getFloat(Context context, String fileName, String key, float def) {
        try {
            Properties properties = loadProperties(context, fileName);
            String value = properties.getProperty(key, String.valueOf(def));
            // A stored "abc" throws NumberFormatException, which is caught, and def is returned.
            return Float.parseFloat(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
        return def;
    }

    @Override
    public int getInt(Context context, String fileName, String key, int def) {
        try {
            Properties properties = loadProperties(context, fileName);
            String value = properties.getProperty(key, String.valueOf(def));
            // A stored "2147483648" overflows int, the parse throws, and def is returned.
            return Integer.parseInt(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
        return def;
    }

    @Override
    public long getLong(Context context, String fileName, String key, long def) {
        try {
            Properties properties = loadProperties(context, fileName);
            String value = properties.getProperty(key, String.valueOf(def));
            return Long.parseLong(value);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
        return def;
    }

    @Override
    public String getString(Context context, String fileName, String key, String def) {
        try {
            Properties properties = loadProperties(context, fileName);
            // No parsing is done here, so the only failure left is the load itself.
            return properties.getProperty(key, def);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
        }
        return def;
    }

    @Override
    public void putBoolean(Context context, String fileName, String key, boolean value) {
        putValue(context, fileName, key, value);
    }

    @Override
    public void putFloat(Context context, String fileName, String key, float value) {
        putValue(context, fileName, key, value);
    }

    @Override
    public void putInt(Context context, String fileName, String key, int value) {
        putValue(context, fileName, key, value);
    }

    @Override
    public void putLong(Context context, String fileName, String key, long value) {
        putValue(context, fileName, key, value);
    }

    @Override
    public void putString(Context context, String fileName, String key, String value) {
        putValue(context, fileName, key, value);
    }
}
