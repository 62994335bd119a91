/*
 * Wraps a Properties table with typed getters that fall back to the caller's default when a key is
 * missing, empty or unparsable. Values come from setProperty, load or loadFile. Loads merge into
 * the same table, so a later load overwrites earlier keys.
 */
package org.velreren.context.properties;

import android.text.TextUtils;

import org.velreren.basecore.io.IoUtils;
import org.velreren.context.exception.ExceptionReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesStore {
    private Properties props = new Properties();

    public boolean getBoolean(String key, boolean withDefault) {
        String result = getString(key);
        // Any non-empty value other than a case-insensitive "true" parses as false, so "yes" gives
        // false rather than the default.
        if (!TextUtils.isEmpty(result)) {
            return Boolean.parseBoolean(result);
        }
        return withDefault;
    }

    public int getInt(String key, int withDefault) {
        String result = getString(key);
        if (!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                ExceptionReporter.report(e);
                return withDefault;
            }
        }
        return withDefault;
    }

    public long getLong(String key, long withDefault) {
        String result = getString(key);
        if (!TextUtils.isEmpty(result)) {
            try {
                return Long.parseLong(result);
            } catch (NumberFormatException e) {
                ExceptionReporter.report(e);
                return withDefault;
            }
        }
        return withDefault;
    }

    /**
     * A missing key comes back as "", which the typed getters treat as absent.
     */
    public String getString(String key) {
        return props.getProperty(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }


    public String getStringValue(String key, String defaultValue) {
        return getStringWithDefault(key, defaultValue);
    }

    /**
     * Returns false on a read failure; entries parsed before the error may already be in the
     * table.
     */
    public boolean load(InputStream is) {
        try {
            props.load(new InputStreamReader(is));
            return true;
        } catch (IOException e) {
            ExceptionReporter.report(e);
        }
        return false;
    }

    public boolean loadFile(String propsPath) {
        File file = new File(propsPath);
        // A missing path or a directory returns false and leaves the table unchanged.
        if (file.exists() && file.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                props.load(fis);
                return true;
            } catch (IOException e) {
                ExceptionReporter.report(e);
            } finally {
                IoUtils.closeSafely(fis);
            }
        }
        return false;
    }

    public void setProperty(String key, String value) {
        props.setProperty(key, value);
    }
}
