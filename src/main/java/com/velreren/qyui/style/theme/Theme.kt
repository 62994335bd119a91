/*
 * Holds one named theme: a concurrent pool of StyleSet objects keyed by StyleParseInfo keys, a
 * ThemeStyleResolver context that resolves missing or outdated styles, and token lookups delegated
 * to that context's token provider. The public getStyleSet helpers each build a StyleParseInfo
 * with the current font size level and funnel into getStyleSet(StyleParseInfo). That method
 * answers from the pool when the context is initialized or its timestamp is not newer than the
 * pooled style, and otherwise asks the context to resolve. Extra data lives in a concurrent map
 * created on first put.
 */
package com.velreren.qyui.style.theme

import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.style.provider.IStyleProviderManager
import com.velreren.qyui.style.theme.token.IThemeTokenProvider
import com.velreren.qyui.style.theme.token.CssTokenManager.TokenInfo
import com.velreren.qyui.utils.UILog
import java.util.concurrent.ConcurrentHashMap

class Theme(var name: String) : IThemeTokenProvider {
    companion object {
        /**
         * Incremented in each Theme's init; toString prints it under the label createTimes.
         */
        var sharedCounter = 0
        var createTimes = 0
    }

    init {
        ++sharedCounter
    }

    var version: String? = null

    var styleProviderManager: IStyleProviderManager? = null

    private val stylePool = ConcurrentHashMap<String, StyleSet>()

    private var extraData: ConcurrentHashMap<String, Any>? = null

    // 主题context
    var themeContext: ThemeStyleResolver? = null

    var initialized = false

    // 持久化主题
    var persistent:Boolean = true

    /**
     * Needs a non-empty name and version, plus either cached styles or a theme context.
     */
    fun isValid(): Boolean {
        val context = themeContext
        return !this.name.isNullOrEmpty() && !this.version.isNullOrEmpty()
                && (stylePool.isNotEmpty() || context != null)
    }

    /**
     * Marks the context initialized, after which getStyleSet serves any pooled style without the
     * timestamp check.
     */
    fun refreshThemeContext() {
        themeContext?.markInitialized()
    }

    fun <T> getExtra(key: String): T? {
        return extraData?.get(key) as? T
    }

    /**
     * The extra map is created on the first put.
     */
    fun putExtra(key: String, `object`: Any) {
        extraData?.run {
            this[key] = `object`
        } ?: run {
            extraData = ConcurrentHashMap()
            extraData?.let {
                it[key] = `object`
            }
        }
    }

    /**
     * Token lookups return null when there is no context or the context has no token provider.
     */
    override fun <T> getCssToken(key: String): T? {
        return themeContext?.themeTokenProvider?.getCssToken(key)
    }

    override fun getFontSizeToken(
        fontKey: String,
        fontSizeLevel: FontSizeLevel
    ): String? {
        return themeContext?.themeTokenProvider?.getFontSizeToken(fontKey, fontSizeLevel)
    }

    override fun getUniversalToken(tokenInfo: TokenInfo): String? {
        return themeContext?.themeTokenProvider?.getUniversalToken(tokenInfo)
    }

    fun getStyleCount(): Int {
        return stylePool.size
    }

    @LensSysTrace
    fun getStyleSet(
        styleParseInfo: StyleParseInfo?
    ): StyleSet? {
        if (styleParseInfo == null) {
            return null
        }
        if (styleParseInfo.isEmpty()) {
            return null
        }
        val key = styleParseInfo.getKey()
        var styleSet = stylePool[key]
        val context = themeContext
        // With an initialized context, a pooled style is served as is.
        if (styleSet != null && context?.initialized == true) {
            return styleSet
        }
        // Otherwise a pooled style still counts as current when the context timestamp is not newer
        // than the style's timeStamp; for example, context 100 and style 120 skips resolving.
        if (context != null && styleSet != null && context.timestamp <= styleSet.timeStamp) {
            return styleSet
        }
        // The resolver receives the stale or missing style; a null result keeps the pooled one,
        // which may itself be null.
        themeContext?.let {
            val ret = it.resolveStyle(styleParseInfo, styleSet)
            if (ret != null) {
                styleSet = ret
            }
        }
        // The request info is attached to the style only when UILog reports debug mode.
        if (styleSet != null && UILog.isDebug()) {
            styleSet!!.styleParseInfo = styleParseInfo
        }
        return styleSet
    }


    /**
     * 获取StyleSet
     * @param cssClassName css样式名
     * @return StyleSet
     */
    public fun getStyleSetByCssClass(cssClassName: String?): StyleSet? {
        return getStyleSetByTheme(null, cssClassName)
    }

    /**
     * 获取StyleSet
     * @param themeName 指定解析的主题样式名
     * @param cssClassName css样式名
     * @return StyleSet
     */
    public fun getStyleSetByTheme(
        themeName: String?,
        cssClassName: String?
    ): StyleSet? {
        return getStyleSetWithStyles(themeName, null, cssClassName)
    }

    /**
     * 获取StyleSet
     * @param themeName 指定解析的主题样式名
     * @param styleMap styleMap
     * @param cssClassName css样式名
     * @return StyleSet
     */
    public fun getStyleSetWithStyles(
        themeName: String?,
        styleMap: Map<String, Any>?,
        cssClassName: String?
    ): StyleSet? {
        // The font size level is read at call time, so the same class yields a different key after
        // the level changes.
        val fontSizeLevel = CssFontSizeLevelManager.getCurrentFontSizeLevel2()
        return getStyleSet(
            StyleParseInfo(
                cssClassName,
                styleMap,
                fontSizeLevel,
                themeName
            )
        )
    }

    /**
     * 获取StyleSet
     * @param styleMap styleMap
     * @param cssClassName css样式名
     * @return StyleSet
     */
    public fun getStyleSetByStyleMap(styleMap: Map<String, Any>, cssClassName: String?): StyleSet? {
        return getStyleSetWithStyles(null, styleMap, cssClassName)
    }

    public fun hasCssClass(cssClassName: String?): Boolean {
        if (cssClassName == null) return false
        // Asks the context; without a context, no class is reported as present.
        return themeContext?.hasStyle(cssClassName) ?: false
    }

    fun getStyleKeys(): Set<String> {
        // Reading the keys first marks the context initialized.
        refreshThemeContext()
        return stylePool.keys
    }

    /**
     * 添加到缓存项
     */
    fun putStyleSet(key: String?, style: StyleSet): StyleSet? {
        // With a null key, the style is stored under its own name; returns the previous entry for
        // that key, if any.
        return if (key == null) {
            putStyleSet(style)
        } else {
            stylePool.put(key, style)
        }
    }

    /**
     * 添加到缓存项
     */
    fun putStyleSet(style: StyleSet): StyleSet? {
        return stylePool.put(style.name, style)
    }

    override fun toString(): String {
        return "Theme(createTimes=$sharedCounter name=$name, version=$version, styleProviderManager=$styleProviderManager, themeContext=$themeContext)"
    }
}
