/*
 * Returns the cached Theme for a name or builds one. Two open hooks let subclasses supply the
 * Theme and its StyleProviderManager.
 */
package com.velreren.qyui.style.theme

import android.content.Context
import com.velreren.qyui.style.render.provider.StyleProviderManager
import com.velreren.qyui.utils.UILog

open class ThemeFactory {
    companion object{
        const val TAG = "Res_ThemeFactory"
    }
    /**
     * Locks this factory instance, so lookup, creation and caching happen as one step. The manager
     * is set before putCache, so no theme reaches the cache from here without one.
     */
    @Synchronized
    fun getOrCreateTheme(context: Context, themeName: String): Theme {
        var theme = ThemeCache.get(themeName);
        UILog.d(TAG, "createTheme: ", themeName);
        if (theme == null) {
            theme = createTheme(context, themeName);
            theme.styleProviderManager = createStyleProviderManager(context, themeName);
            ThemeCache.putCache(themeName, theme);
        }

        return theme;
    }

    open fun createStyleProviderManager(context: Context, themeName: String): StyleProviderManager {

        return StyleProviderManager()
    }

    open fun createTheme(context: Context, name: String): Theme {
        return Theme(name);
    }

}
