package com.velreren.qyui.style.parser

import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.StyleSetContext
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.CompositeStyleProvider
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.provider.IStyleProviderManager
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.theme.CssModel
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.theme.ThemeStyleResolver
import com.velreren.qyui.style.theme.cssdata.CachedCssDataProvider
import com.velreren.qyui.style.theme.cssdata.CompositeCssDataProvider
import com.velreren.qyui.style.theme.cssdata.LocalCssParser
import com.velreren.qyui.style.theme.token.CssTokenManager
import com.velreren.qyui.style.theme.token.CssTokenMap
import com.velreren.qyui.style.theme.token.FontScaleToken
import com.velreren.qyui.style.theme.token.IThemeTokenProvider
import com.velreren.qyui.style.theme.token.ThemeTokenBundle
import com.velreren.qyui.style.theme.token.ThemeTokenProvider
import com.velreren.qyui.utils.StringUtils
import com.velreren.qyui.utils.UILog
import org.json.JSONException
import org.json.JSONObject
import org.velreren.basecard.core.LocalCssLayoutManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Turns a CssModel's data map into a Theme: global style providers, token stores and a
 * ThemeStyleResolver, optionally layered over a parent theme. It also builds StyleSet objects from
 * JSON maps or strings.
 */
class ThemeParser {
    private val logTag = "ThemeParser"
    private val defaultThemeName = "light"
    private var enabled = true
    /**
     * Taken once when the parser is built and passed as the version or start stamp to the provider
     * factory, every ThemeStyleResolver and every StyleSetContext, so everything made by one
     * parser carries the same value.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * One CssStyleParser is shared by every StyleSetContext this parser creates.
     */
    private val cssStyleParser = CssStyleParser()
    /**
     * Its version and isEnabled are kept in step by parseGlobalCsses and setEnabled.
     */
    private val styleProviderFactory = StyleProviderParser()

    /**
     * 合并当前与父级的 StyleProvider，同名时组合为 CompositeStyleProvider
     */
    private fun mergeStyleProviders(
        superStyleProviderManager: IStyleProviderManager?,
        parentStyleProviderManager: IStyleProviderManager?
    ): IStyleProviderManager? {
        // The first argument is the child theme's manager and is changed in place; the parent's
        // providers are folded into it. Example: child {light, dark}, parent {light, blue} with
        // current light gives child {light: composite(child light, parent light), dark, blue:
        // parent blue}, and the composite light becomes current.
        val superStyleProviders = superStyleProviderManager?.styleProviders
        if (superStyleProviders.isNullOrEmpty()) {
            // With nothing of its own, the child gets the parent's manager object itself, not a
            // copy.
            return parentStyleProviderManager
        }
        var defaultStyleProvider: IStyleProvider? = null
        val defaultName: String? = parentStyleProviderManager?.currentStyleProvider?.name
        parentStyleProviderManager?.styleProviders?.forEach {
            val pStyleProvider = superStyleProviders[it.key]
            val sStyleProvider = it.value

            // The child's provider is added to the composite before the parent's.
            if (pStyleProvider != null && sStyleProvider != null) {
                val compositeStyleProvider = CompositeStyleProvider(it.key)
                compositeStyleProvider.addStyleProvider(pStyleProvider)
                compositeStyleProvider.addStyleProvider(sStyleProvider)
                // StyleProvider的合并
                superStyleProviders[it.key] = compositeStyleProvider
                // Only a merged name can replace the current provider; a name copied as-is from
                // the parent never changes it.
                if (defaultName == it.key) {
                    defaultStyleProvider = compositeStyleProvider
                }
            } else if (pStyleProvider == null) {
                superStyleProviders[it.key] = it.value
            }
        }

        defaultStyleProvider?.let {
            superStyleProviderManager?.setCurrentStyleProvider(it)
        }
        return superStyleProviderManager
    }

    /**
     * Replaces theme.themeContext with a resolver over a cached view of the raw csses map. It
     * always returns true, so parseTheme's result depends on the other checks.
     */
    private fun applyCssData(theme: Theme, cssData: Map<String, Any?>, themeTokenProvider: IThemeTokenProvider, isGlobalCssMode: Boolean): Boolean {
        // The LocalCssParser is attached only in global mode with local CSS layout enabled;
        // otherwise the cache gets no parser.
        if (isGlobalCssMode && UIContext.getConfig().isEnableLocalCssLayout) {
            // 使用本地资源的 parser
            theme.themeContext =
                ThemeStyleResolver(
                    theme,
                    CachedCssDataProvider(
                        cssData,
                        LocalCssParser()
                    ),
                    this,
                    themeTokenProvider,
                    startTime
                )
        } else {
            theme.themeContext =
                ThemeStyleResolver(
                    theme,
                    CachedCssDataProvider(cssData, null),
                    this,
                    themeTokenProvider,
                    startTime
                )
        }
        // 非懒加载模式下，主动刷新一次
        if (!isEnabled) {
            // With the lazy features turned off, the context is resolved now instead of on first
            // use.
            theme.refreshThemeContext()
        }
        return true
    }

    /**
     * Local "css_token" entries are loaded first and the remote "css_token" map from the model is
     * put after them. A cast failure gives null in release builds, leaving the bundle without a
     * css token store.
     */
    private fun parseCssTokens(theme: Theme, cssModel: CssModel): CssTokenMap? {
        return try {
            val tokens = CssTokenMap()
            // css_tokens
            if (cssModel.isGlobalCssMode && UIContext.getConfig().isEnableLocalCssLayout) {
                val nativeTokens = LocalCssLayoutManager.instance.getDarkStyle("css_token")
                if (!TextUtils.isEmpty(nativeTokens)) {
                    val json = JSONObject(nativeTokens!!)
                    val iterator = json.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next();
                        // optString stores every value as text, including nested objects.
                        val value = json.optString(key)
                        tokens.putToken(key, value)
                    }
                }
            }
            // The cast fails at once if "css_token" is present but not a map.
            val remoteTokens = cssModel.data?.get("css_token") as Map<String, String>?
            remoteTokens?.forEach {
                tokens.putToken(it.key, it.value)
            }
            tokens
        } catch (e: ClassCastException) {
            if (UIContext.isDebug()) {
                throw RuntimeException(e)
            }
            null
        }
    }

    /**
     * Reads data.other.font keyed by the upper-cased device manufacturer and keeps the text after
     * the first colon. For example "bold: 600" gives 600. With no colon, indexOf returns -1, so
     * the whole string is parsed.
     */
    private fun applyBoldFontWeight(theme: Theme, cssModel: CssModel) {
        // 按厂商读取全局Css中配置的加粗字重
        if (cssModel.isGlobalCssMode) {
            val mney = Build.MANUFACTURER.toUpperCase()
            (((cssModel.data?.get("other") as Map<String, Any?>?)?.get("font") as Map<String, String?>?)?.get(mney))?.let {
                val result = it.substring(it.indexOf(":") + 1).trim()
                UILog.info(logTag, "set bold font weight : $result")
                // The value is written to a static on Theme, so it applies to every theme, not
                // only the one being parsed.
                Theme.sharedCounter = StringUtils.parseInt(result)
            }
        }
    }

    /**
     * Builds the font size token store from "font_scale". A non-map value raises
     * ClassCastException, which gives null in release builds.
     */
    private fun parseFontScale(theme: Theme, cssModel: CssModel): FontScaleToken? {
        return try {
            FontScaleToken().apply {
                loadFontSizes(cssModel.data?.get("font_scale") as Map<String, String?>?, cssModel.isGlobalCssMode)
            }
        } catch (e: ClassCastException) {
            if (UIContext.isDebug()) {
                throw RuntimeException(e)
            }
            null
        }
    }

    /**
     * Every entry under "globalCsses" becomes a style provider registered on
     * theme.styleProviderManager, which must be non-null whenever that key is present. The entry
     * named "light" also becomes the current provider.
     */
    private fun parseGlobalCsses(theme: Theme, cssModel: CssModel) {
        val globalCsses = cssModel.data?.get("globalCsses") as Map<String, Any?>?
        globalCsses?.let {
            // The parser's start time is stamped on the factory before any provider is created.
            styleProviderFactory.version = startTime
            for (entry in it) {
                val name = entry.key
                // Each value must be a map of strings; anything else throws, and parseTheme
                // catches it as a RuntimeException.
                val css = entry.value as Map<String, String>
                val styleProvider = styleProviderFactory.createStyleProvider(name, css)
                styleProvider?.let {
                    if (name == defaultThemeName) {
                        theme.styleProviderManager!!.setCurrentStyleProvider(it)
                    }
                    theme.styleProviderManager!!.putStyleProvider(it)
                }
            }
            // xxl 样式以对应的基础样式为父级
            theme.styleProviderManager?.getStyleProvider("light_xxl")?.let {
                (it as StyleProvider).parentStyleProvider = theme.styleProviderManager?.getStyleProvider("light")
            }
            // The xxl variants are linked to their base providers only after the loop, so the
            // order of entries in the map does not matter.
            theme.styleProviderManager?.getStyleProvider("dark_xxl")?.let {
                (it as StyleProvider).parentStyleProvider = theme.styleProviderManager?.getStyleProvider("dark")
            }
        }
    }

    /**
     * Local "tokens" are set first, then the cloud "tokens" from the model are put on top. A
     * failure in either step is only logged, and whatever was loaded so far is kept; the result is
     * never null.
     */
    private fun parseThemeTokens(theme: Theme, cssModel: CssModel): CssTokenManager {
        val cssTokenManager = CssTokenManager()
        // 判断支持本地资源并且是全局Css模式下 需要加载本地的 token
        try {
            if (cssModel.isGlobalCssMode && UIContext.getConfig().isEnableLocalCssLayout) {
                val nativeTokens = LocalCssLayoutManager.instance.getDarkStyle("tokens")
                if (!TextUtils.isEmpty(nativeTokens)) {
                    // Gson parses the JSON into a generic Map, which is then cast to a map of maps
                    // of strings.
                    val map = Gson().fromJson(nativeTokens, Map::class.java)
                    if (map != null) {
                        cssTokenManager.setTokens(map as Map<String, Map<String, String>>)
                    }
                }
            }
        } catch (e: Exception) {
            UILog.e(logTag, "init native token error:" + e.message)
            // 什么都不用做
        }

        // 接下来加载云控下发的token
        cssModel.data?.let {
            val cloudControlTokens = it["tokens"]
            cloudControlTokens?.let { tokens ->
                try {
                    cssTokenManager.putTokens(tokens as Map<String, Map<String, String>>?)
                } catch (e: Exception) {
                    UILog.e(logTag, "init net token error:" + e.message + "\n" + cloudControlTokens.toString())
                    // 什么都不用做
                }
            }
        }
        return cssTokenManager
    }

    val isEnabled: Boolean
        /**
         * 是否启用延迟加载等Theme的特性
         */
        get() = enabled

    /**
     * Returns null only for a null map. Otherwise the StyleSet is created with its context
     * attached, and the styles are applied now only when the lazy features are off.
     */
    fun createStyleSet(theme: Theme, themeName: String?, fondLevel: CssFontSizeLevelManager.FontSizeLevel, cssName: String, styleJson: Map<String, Any>?): StyleSet? {
        if (styleJson != null) {
            val styleSet = StyleSet(cssName, themeName, fondLevel)
            // The map is cast to a mutable map for the context; parseStyleString supplies a
            // ConcurrentHashMap.
            val styleSetContext = StyleSetContext(styleSet, theme, styleJson as MutableMap<String, Any>, cssStyleParser, startTime)
            styleSet.styleSetContext = styleSetContext
            if (!isEnabled) {
                styleSetContext.applyStyles()
            }
            return styleSet
        }
        return null
    }

    @Throws(JSONException::class)
    fun createStyleSetFromString(theme: Theme, cssName: String, styleString: String): StyleSet? {
        return parseStyleString(theme, null, cssName, styleString)
    }

    @Throws(JSONException::class)
    fun parseStyleString(theme: Theme, themeName: String?, cssName: String, styleString: String): StyleSet? {
        // Invalid JSON throws a RuntimeException in debug builds and returns null in release
        // builds.
        val jsonObject: JSONObject = try {
            JSONObject(styleString)
        } catch (e: JSONException) {
            if (UIContext.isDebug()) {
                throw RuntimeException(e)
            }
            return null
        }
        // Only top-level keys are copied; nested values stay as JSONObject or JSONArray.
        val styleJson: MutableMap<String, Any> = ConcurrentHashMap<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject[key]
            styleJson[key] = value
        }
        return createStyleSet(theme, themeName, cssName, styleJson)
    }

    fun createStyleSet(theme: Theme, themeName: String?, cssName: String, styleJson: Map<String, Any>?): StyleSet? {
        // Uses the font size level currently reported by CssFontSizeLevelManager.
        return createStyleSet(theme, themeName, CssFontSizeLevelManager.getCurrentFontSizeLevel2(), cssName, styleJson)
    }

    fun createStyleSet(theme: Theme, cssName: String, styleJson: Map<String, Any>?): StyleSet? {
        return createStyleSet(theme, null, cssName, styleJson)
    }

    fun parseTheme(theme: Theme, cssModel: CssModel): Boolean {
        return parseTheme(theme, cssModel, null)
    }

    /**
     * Returns true only when "csses" is present, the resolver was applied, theme.isValid() holds
     * and cssModel.code is 0. Every other path, including a caught exception, files a suspicious
     * report and returns false. Global providers are parsed before tokens, and the resolver is
     * built before the parent is merged in.
     */
    fun parseTheme(theme: Theme, cssModel: CssModel, parentTheme: Theme?): Boolean {
        try {
            // A missing name or version keeps the theme's existing value.
            theme.name = cssModel.data?.get("name") as String? ?: theme.name
            theme.version = cssModel.data?.get("version") as String? ?: theme.version
            val csses = cssModel.data?.get("csses") as Map<String, Any?>?
            theme.initialized = cssModel.data?.get("increment") == "1"
            if (csses != null) {
                var costTime = System.currentTimeMillis()
                // 全局Css
                parseGlobalCsses(theme, cssModel)
                applyBoldFontWeight(theme, cssModel)

                val bundle = ThemeTokenBundle()
                bundle.fontSizeTokenStore = parseFontScale(theme, cssModel)
                bundle.cssTokenStore = parseCssTokens(theme, cssModel)
                bundle.universalTokenStore = parseThemeTokens(theme, cssModel)
                val applyResult: Boolean
                if (parentTheme == null) {
                    applyResult = applyCssData(theme, csses, bundle, cssModel.isGlobalCssMode)
                } else {
                    // The theme's own bundle is added before the parent's token provider.
                    val tokenProvider = ThemeTokenProvider()
                    tokenProvider.addProvider(bundle)
                    tokenProvider.addProvider(parentTheme.themeContext?.themeTokenProvider) // 包含上一级的Token Provider
                    applyResult = applyCssData(theme, csses, tokenProvider, cssModel.isGlobalCssMode)
                    // 合并上下级的CssDataProvider
                    val cssDataProvider = CompositeCssDataProvider()
                    parentTheme.themeContext?.cssDataProvider?.let {
                        cssDataProvider.addProvider(it)
                    }
                    theme.themeContext?.cssDataProvider?.let {
                        cssDataProvider.addProvider(it)
                    }
                    theme.themeContext?.cssDataProvider = cssDataProvider
                    // 获取父类样式Provider
                    theme.styleProviderManager = mergeStyleProviders(theme.styleProviderManager, parentTheme.styleProviderManager)
                }
                // The timing covers everything from before the global CSS parsing up to here.
                UILog.debug(logTag, "parseModelStyle cast:", System.currentTimeMillis() - costTime)
                // 为所有 StyleProvider 设置 token provider
                costTime = System.currentTimeMillis()
                // This runs after the merge, so providers copied from or combined with the parent
                // also receive this theme's token provider.
                theme.styleProviderManager?.styleProviders?.forEach {
                    (it.value as IStyleProvider).setThemeTokenProvide(theme.themeContext?.themeTokenProvider)
                }

                // A new timer starts for this step, but the success log still uses the name
                // "parseTheme".
                if (applyResult && theme.isValid() && cssModel.code == 0) {
                    UILog.debug(logTag, "parseTheme cast:", System.currentTimeMillis() - costTime, " theme: ", theme)
                    return true
                }

            }
        } catch (e: RuntimeException) {
            if (UIContext.isDebug()) {
                throw RuntimeException(e)
            }
            ClinicReporter.reportException(logTag, e)
        }
        ClinicReporter.reportSuspicious(logTag, ThemeParserInfo(theme))
        return false
    }

    /**
     * The flag is copied to the provider factory so that new providers follow the same lazy or
     * eager mode.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
        styleProviderFactory.isEnabled = value
    }

    /**
     * Wraps the theme for ClinicReporter.reportSuspicious when parsing does not succeed.
     */
    data class ThemeParserInfo(val theme: Theme)
}
