/*
 * Resolves style sets, colors and CSS tokens from themes, and hands out render managers for views,
 * fragments, activities and lifecycle owners. There is one default manager for the fallback theme
 * and one cached manager for each other theme key. Each manager starts from the theme cache or
 * loads its Theme lazily through ThemeLoader, then reapplies the style name remembered for its
 * theme. The static helpers send each lookup to the default or per-theme manager and read from
 * that theme's current style provider or style-set lookups. The default theme name is read from
 * the init configuration when the default manager is built, so init must run before the first
 * getInstance, or "base_layout" is used.
 */
package com.velreren.qyui.style.render.engine

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.screen.ScreenUtils
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.render.manager.AbstractViewRenderManager
import com.velreren.qyui.style.render.manager.ViewRenderManagerRetriever
import com.velreren.qyui.style.theme.IStyleSetGetter
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.theme.ThemeCache
import com.velreren.qyui.style.theme.ThemeCache2
import com.velreren.qyui.style.theme.ThemeInitialization
import com.velreren.qyui.style.theme.ThemeLoader
import com.velreren.qyui.style.theme.darkmode.DarkModeHolder
import com.velreren.qyui.style.theme.token.CssTokenManager
import com.velreren.qyui.util.ICache
import com.velreren.qyui.util.IDebugConfig
import com.velreren.qyui.util.IDeviceConfig
import com.velreren.qyui.util.IPerfConfig
import com.velreren.qyui.utils.UILog

/**
 * Manager for getting styles
 */
class ThemedStyleManager private constructor(private var themeName: String = initConfig?.fallback?.name ?: "base_layout"): IStyleSetGetter {
    /**
     * Stays null until it is seeded from the theme cache or loaded by resolveTheme. Once it is
     * non-null, this class never reloads it, so later cache replacements do not reach existing
     * managers.
     */
    private var theme: Theme? = null
    /**
     * The retriever gets this manager as its style source, so render managers it hands out resolve
     * styles against this manager's theme.
     */
    internal val renderManagerRetriever = ViewRenderManagerRetriever(this, null)
    override fun getStyleSet(name: String?): StyleSet? {
        return resolveTheme()?.getStyleSetByCssClass(name)
    }

    /**
     * With no inline style the lookup is by class name only. Otherwise the style map is resolved
     * and the class name is passed along with it.
     */
    override fun getStyleSet(name: String?, innerStyle: Map<String, String>?): StyleSet? {
        return if (innerStyle == null) {
            resolveTheme()?.getStyleSetByCssClass(name)
        } else {
            resolveTheme()?.getStyleSetByStyleMap(innerStyle, name)
        }
    }

    /**
     * Loads lazily with the fallback flag set. If the loader returns null, the field stays null
     * and every later call tries the load again.
     */
    fun resolveTheme(): Theme? {
        if (theme == null) {
            theme = ThemeLoader.getCacheWithFallback(themeName, true)
        }
        return theme
    }
    companion object {
        /**
         * The default manager, bound to the fallback theme name (or "base_layout" before init).
         */
        private var instance: ThemedStyleManager? = null
        /**
         * Set only by the first init call; later init calls leave it unchanged.
         */
        private var initConfig: ThemeInitialization? = null
        /**
         * Per-theme managers keyed by theme key. Entries are added under the class lock and never
         * removed here.
         */
        private val themeInstances = HashMap<String, ThemedStyleManager>()
        /**
         * Called only under the class lock from getInstanceForTheme. The manager is registered
         * before its theme is seeded. If a style name was cached for the key, it is applied at
         * once. The !! calls throw if the theme cannot be loaded or has no style provider manager.
         */
        private fun createInstance(context: Context?, themeKey: String): ThemedStyleManager {
            val themedStyleManager = ThemedStyleManager(themeKey)
            themeInstances[themeKey] = themedStyleManager
            themedStyleManager.theme = themeCache.get(themeKey)
            styleNameCache.get(themeKey)?.let {
                themedStyleManager.resolveTheme()!!.styleProviderManager!!.setCurrentStyleProvider(it)
            }
            UILog.d(TAG, "checkAndInitialize set styleName:", styleNameCache.get(themedStyleManager.themeName))
            return themedStyleManager
        }

        /**
         * Does the same seeding as createInstance, but for the default manager, and does not
         * register it in themeInstances.
         */
        private fun initialize(context: Context?) {
            instance = ThemedStyleManager()
            instance!!.theme = themeCache.get(instance!!.themeName)
            styleNameCache.get(instance!!.themeName)?.let {
                instance!!.resolveTheme()!!.styleProviderManager!!.setCurrentStyleProvider(it)
            }
            UILog.d(TAG, "checkAndInitialize set styleName:", styleNameCache.get(instance!!.themeName))
        }

        const val TAG = "QyUi"
        /**
         * Can be swapped by setThemeCenter. Only managers created after the swap read from the new
         * cache.
         */
        private var themeCache: ICache<String, Theme> = ThemeCache
        /**
         * Remembers the chosen style name per theme name, so managers created later start with
         * that style.
         */
        private var styleNameCache: ICache<String, String> = ThemeCache2()

        /**
         * Double-checked creation of the default manager under the class lock.
         */
        @JvmStatic
        fun getInstance(context: Context?): ThemedStyleManager {
            if (instance == null) {
                synchronized(ThemedStyleManager::class.java) {
                    if (instance == null) {
                        initialize(context)
                    }
                }
            }
            return instance!!
        }

        /**
         * The fallback key routes to the default manager, so that theme is never given a second
         * manager. Before init, initConfig is null and the comparison is always false, so even
         * "base_layout" gets its own entry here.
         */
        @JvmStatic
        fun getInstanceForTheme(context: Context?, themeKey: String): ThemedStyleManager {
            if (themeKey == initConfig?.fallback?.name) {
                return getInstance(context)
            }
            var themedStyleManager: ThemedStyleManager? = themeInstances[themeKey]
            if (themedStyleManager == null) {
                synchronized(ThemedStyleManager::class.java) {
                    themedStyleManager = themeInstances[themeKey] ?: createInstance(context, themeKey)
                }
            }
            return themedStyleManager!!
        }

        /**
         * Returns the Color attribute as an Int. A missing style, or one that is not a Color, is
         * logged and gives 0, so callers cannot tell it apart from a real color value of 0.
         */
        @JvmStatic
        fun getColor(context: Context, colorRef: String): Int {
            val rs = getInstance(context).resolveTheme()?.styleProviderManager?.currentStyleProvider?.getStyle(colorRef)
            return if (rs is Color) {
                rs.attribute.toInt()
            } else {
                UILog.e(TAG, "cannot get color: ", colorRef, " form: ", getInstance(context).resolveTheme())
                0
            }
        }

        /**
         * Same as getColor but reads from the manager for the named theme; a miss also returns 0.
         */
        @JvmStatic
        fun getColorFromTheme(context: Context, themeName: String, colorRef: String): Int {
            val rs = getInstanceForTheme(context, themeName)
                .resolveTheme()?.styleProviderManager?.currentStyleProvider?.getStyle(colorRef)
            return if (rs is Color) {
                rs.attribute.toInt()
            } else {
                UILog.e(TAG, "cannot get color: ", colorRef, " form: ", getInstance(context).resolveTheme())
                0
            }
        }

        /**
         * The token reference is normalised to start with "$", so "primary" becomes "$primary". A
         * token value such as "color:#fff" splits into two parts, and the second part is mapped
         * under cssName, giving {cssName: "#fff"}. Values with no colon or more than one colon,
         * like "a:b:c", fail the size check; those and missing tokens return null after logging.
         */
        @JvmStatic
        fun getStyleSetForToken(context: Context, tokenRef: String, cssName: String): StyleSet? {
            val ref = if (tokenRef.startsWith("$")) {
                tokenRef
            } else {
                "$" + tokenRef
            }
            val string = getInstance(context)?.resolveTheme()?.getCssToken<String>(ref)
            string?.let { prop ->
                val items = prop.split(":")
                if (items.size == 2) {
                    val map = LinkedHashMap<String, String>()
                    map.put(cssName, items[1])
                    return getInstance(context)?.resolveTheme()?.getStyleSetByStyleMap(map, null)
                }
            }
            UILog.e(TAG, "cannot get css token: ", tokenRef, " form: ", getInstance(context).resolveTheme())
            return null
        }

        /**
         * Dark mode is stored per key in DarkModeHolder, not on any manager.
         */
        @JvmStatic
        fun setDarkMode(context: Context, key: String, isDarkMode: Boolean) {
            DarkModeHolder.getInstance().setDarkMode(key, isDarkMode)
        }

        @JvmStatic
        fun getStyleSet2(context: Context, styleSetName: String): StyleSet? {
            return getInstance(context).resolveTheme()?.getStyleSetByCssClass(styleSetName)
        }

        @JvmStatic
        fun getStyleSetByName(context: Context, themeName: String, styleSetName: String): StyleSet? {
            return getInstanceForTheme(context, themeName).resolveTheme()?.getStyleSetByCssClass(styleSetName)
        }

        /**
         * Returns null until a style has been set for the default theme.
         */
        @JvmStatic
        fun getCurrentStyleName(context: Context): String? {
            return styleNameCache.get(getInstance(context).themeName)
        }

        /**
         * The app context is set only if none exists yet. The debug, perf and device configs
         * replace earlier ones when they are given. The theme loader receives every call's
         * initialization, even though only the first one is kept in initConfig.
         */
        @JvmStatic
        fun init(context: Context, debugConfig: IDebugConfig? = null, initialization: ThemeInitialization, perfConfig: IPerfConfig? = null, deviceConfig: IDeviceConfig? = null) {
            if (UIContext.getAppContext() == null) {
                UIContext.setAppContext(context.applicationContext)
            }
            ScreenUtils.initialize(context.applicationContext as Application?)
            if (debugConfig != null) UIContext.setDebugConfig(debugConfig)
            if (perfConfig != null) UIContext.setPerfConfig(perfConfig)
            if (deviceConfig != null) UIContext.setDeviceConfig(deviceConfig)
            if (initConfig == null) {
                initConfig = initialization
            }
            ThemeLoader.initTheme(context, initialization)
        }

        @JvmStatic
        fun setThemeCenter(themeCenter: ICache<String, Theme>) {
            ThemedStyleManager.themeCache = themeCenter
        }

        /**
         * Applies the style to the default manager's theme.
         */
        @JvmStatic
        fun setStyle(context: Context, styleName: String) {
            setStyleForTheme(context, getInstance(context).themeName, styleName)
        }

        /**
         * The token manager's current theme is set globally, whatever themeKey is. The name is
         * cached under the manager's theme name first, so a theme that is still null picks it up
         * when a manager is created for it. It is then applied to the theme only if that theme
         * resolves.
         */
        @JvmStatic
        fun setStyleForTheme(context: Context, themeKey: String, styleName: String) {
            CssTokenManager.setCurrentTheme(styleName)
            styleNameCache.putCache(getInstanceForTheme(context, themeKey).themeName, styleName)
            getInstanceForTheme(context, themeKey).resolveTheme()?.styleProviderManager?.setCurrentStyleProvider(styleName)
            UILog.d(TAG, "set CurrentStyle:", styleName)
        }

        @JvmStatic
        fun getRenderManager(context: Context): AbstractViewRenderManager {
            val instance = getInstance(context)
            return instance.renderManagerRetriever.getRenderManager(context)
        }

        @JvmStatic
        fun getRenderManagerForTheme(context: Context, themeName: String): AbstractViewRenderManager {
            return getInstanceForTheme(context, themeName).renderManagerRetriever.getRenderManager(context)
        }

        /**
         * Contexts that are lifecycle owners (such as activities) get a lifecycle-bound manager.
         * Any other context falls back to a lookup by view.
         */
        @JvmStatic
        fun getViewRenderManager(view: View): AbstractViewRenderManager {
            val ctx = view.context
            return if (ctx is LifecycleOwner) {
                getLifecycleRenderManager(ctx, ctx)
            } else {
                getInstance(view.context).renderManagerRetriever.getRenderManagerForView(view)
            }
        }

        /**
         * Follows the same lifecycle-owner branch as getViewRenderManager, but against the named
         * theme's manager.
         */
        @JvmStatic
        fun getViewRenderManagerForTheme(view: View, themeName: String): AbstractViewRenderManager {
            val ctx = view.context
            return if (ctx is LifecycleOwner) {
                getLifecycleRenderManagerForTheme(ctx, ctx, themeName)
            } else {
                getInstanceForTheme(view.context, themeName).renderManagerRetriever.getRenderManagerForView(view)
            }
        }

        @JvmStatic
        fun getFragmentRenderManager(fragment: Fragment): AbstractViewRenderManager {
            return getInstance(fragment.context).renderManagerRetriever.getRenderManagerForFragment(fragment)
        }

        @JvmStatic
        fun getFragmentRenderManagerForTheme(fragment: Fragment, themeName: String): AbstractViewRenderManager {
            return getInstanceForTheme(fragment.context, themeName).renderManagerRetriever.getRenderManagerForFragment(fragment)
        }

        @JvmStatic
        fun getActivityRenderManager(fragmentActivity: FragmentActivity): AbstractViewRenderManager {
            return getInstance(fragmentActivity).renderManagerRetriever.getRenderManagerForActivity(fragmentActivity)
        }
        @JvmStatic
        fun getActivityRenderManagerForTheme(fragmentActivity: FragmentActivity, themeName: String): AbstractViewRenderManager
                = getInstanceForTheme(fragmentActivity, themeName).renderManagerRetriever.getRenderManagerForActivity(fragmentActivity)
        /**
         * The manager is chosen through the app context from UIContext, while the caller's context
         * is passed on to the retriever.
         */
        @JvmStatic
        fun getLifecycleRenderManager(lifecycleOwner: LifecycleOwner, context: Context): AbstractViewRenderManager {
            return getInstance(UIContext.getAppContext()).renderManagerRetriever.obtainRenderManager(lifecycleOwner, context)
        }

        /**
         * Uses the same app-context lookup as getLifecycleRenderManager, but resolves through the
         * named theme's manager.
         */
        @JvmStatic
        fun getLifecycleRenderManagerForTheme(lifecycleOwner: LifecycleOwner, context: Context, themeName: String): AbstractViewRenderManager {
            return getInstanceForTheme(UIContext.getAppContext(), themeName).renderManagerRetriever.obtainRenderManager(lifecycleOwner, context)
        }
    }

}
