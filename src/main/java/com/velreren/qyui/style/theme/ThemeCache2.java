/*
 * Process-wide, thread-safe map from theme name to style name, reached through a lazily created
 * singleton.
 */
package com.velreren.qyui.style.theme;

import com.velreren.qyui.util.ICache;
import com.velreren.qyui.utils.UILog;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class ThemeCache2 implements ICache<String, String> {
    private static volatile ThemeCache2 instance = null;
    public static String THEME_DARK = "dark";
    public static String THEME_LIGHT = "light";
    private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>(1);

    /**
     * Double-checked locking on the class; the volatile field makes the constructed instance
     * visible to other threads.
     */
    public static ThemeCache2 getInstance() {
        if (instance == null) {
            synchronized (ThemeCache2.class) {
                if (instance == null) {
                    instance = new ThemeCache2();
                }
            }
        }
        return instance;
    }


    @Nullable
    @Override
    public String get(String key) {
        // ConcurrentHashMap rejects null keys, so a null key returns null instead.
        if (key != null) {
            return cache.get(key);
        }
        return null;
    }

    @Nullable
    @Override
    public String putCache(String key, String value) {
        // A null key or value is skipped and returns null; otherwise the previous style name for
        // that theme, or null, is returned.
        if (key != null && value != null) {
            UILog.log("QyUi","set themeName:",key,",styleName:",value);
            return cache.put(key, value);
        }

        return null;
    }

    @Nullable
    @Override
    public String removeCache(String key) {
        return cache.remove(key);
    }

    @Override
    public void clear() {
        cache.clear();
    }

}
