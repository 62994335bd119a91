/*
 * Loads the system partition's build.prop file into a Properties table once and shares it through
 * a lazily created single instance. Every query method hands straight off to the held table, so
 * after setProperties is called the results come from the supplied table, not from the file.
 */
package com.velreren.youxi.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildPropReader {
    private Properties properties;

    private static BuildPropReader instance;

    /**
     * Reads build.prop from Environment.getRootDirectory(). A missing or unreadable file makes the
     * constructor, and so getInstance, throw IOException before instance is assigned, so the next
     * getInstance call tries the read again.
     */
    private BuildPropReader() throws IOException {
        properties = new Properties();
        FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        properties.load(fis);
    }

    public static BuildPropReader getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildPropReader();
        }
        return instance;
    }

    public boolean containsKey(final Object key) {
        return properties.containsKey(key);
    }

    public boolean containsValue(final Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return properties.entrySet();
    }

    public String getProperty(final String key) {
        return properties.getProperty(key);
    }

    public String getPropertyOrDefault(final String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Set keySet() {
        return properties.keySet();
    }

    public Enumeration keys() {
        return properties.keys();
    }

    /**
     * Replaces the loaded table for every later query through the shared instance and returns the
     * new entry count, for example 0 for an empty Properties.
     */
    public int setProperties(Properties properties) {
        this.properties = properties;
        return properties.size();
    }

    public Collection values() {
        return properties.values();
    }
}
