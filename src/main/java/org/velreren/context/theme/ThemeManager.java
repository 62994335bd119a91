package org.velreren.context.theme;

import android.content.Context;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the system's dark (night) mode. {@link #applyTheme(Context)} reads the mode of the given context;
 * when it changed, the registered listeners hear of it.
 */
public class ThemeManager {

    private static final List<IThemeChangeListener> sListeners = new CopyOnWriteArrayList<>();
    private static volatile Boolean sDark;

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return sDark != null && sDark;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    /** The dark theme's images and colours are in use. */
    public static boolean isThemeActive(Context context) {
        return isDarkMode(context);
    }

    /** The dark theme was the last one applied. */
    public static boolean isSkinApplied() {
        return sDark != null && sDark;
    }

    public static void applyTheme(Context context) {
        boolean dark = isDarkMode(context);
        Boolean before = sDark;
        sDark = dark;
        if (before != null && before != dark) {
            for (IThemeChangeListener listener : sListeners) {
                listener.onThemeChange(dark);
            }
        }
    }

    public static void updateThemeMode(Context context) {
        applyTheme(context);
    }

    public static void register(IThemeChangeListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregister(IThemeChangeListener listener) {
        sListeners.remove(listener);
    }

    public static void registerThemeListener(IThemeChangeListener listener) {
        register(listener);
    }

    public static void unregisterThemeListener(IThemeChangeListener listener) {
        unregister(listener);
    }
}
