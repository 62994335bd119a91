/*
 * Carries the inputs of one style lookup (CSS class name, inline style map, font size level and
 * theme name) and turns them into the cache key that Theme uses for its style pool. A token
 * provider and extra styles can travel along with the request.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.style.theme.token.IThemeTokenProvider

class StyleParseInfo {
    companion object {
        /**
         * 创建theme样式缓存key
         * @param cssClassName 样式class name
         * @param styleMap 样式map
         * @param fondSizeLevel 字体大小level
         * @param themeName 主题name
         */
        fun buildKey(
            cssClassName: String?,
            styleMap: Map<String, Any>?,
            fondSizeLevel: FontSizeLevel,
            themeName: String?
        ): String {
            // Parts are joined with '&' and empty ones are skipped, so class 'title', no map,
            // theme 'dark' and LEVEL_0 give 'title&dark&LEVEL_0'. The font level is always
            // appended.
            val key = StringBuilder()
            if (!cssClassName.isNullOrEmpty()) {
                key.append(cssClassName)
            }
            if (!styleMap.isNullOrEmpty()) {
                // Uses the map's hashCode, so maps with equal content produce the same key
                // segment.
                key.append("&").append(styleMap.hashCode())
            }
            if (!themeName.isNullOrEmpty()) {
                key.append("&").append(themeName)
            }
            key.append("&").append(fondSizeLevel.name)
            return key.toString()
        }
    }

    val cssClassName: String?
    val styleMap: Map<String, Any>?
    var fontSizeLevel: FontSizeLevel = FontSizeLevel.LEVEL_0
    var themeName: String?

    // 主题样式的IThemeTokenProvider
    var themeTokenProvider: IThemeTokenProvider? = null

    // 额外样式
    var extraStyles: MutableMap<String, Any> = mutableMapOf()

    constructor(
        cssClassName: String?,
        styleMap: Map<String, Any>?,
        fondSizeLevel: FontSizeLevel = FontSizeLevel.LEVEL_0,
        themeName: String?
    ) {
        this.cssClassName = cssClassName
        this.styleMap = styleMap
        this.fontSizeLevel = fondSizeLevel
        this.themeName = themeName
    }

    private var cachedKey: String = ""

    /**
     * Rebuilds the key from the current fields whenever cachedKey is empty, so later changes to
     * fontSizeLevel or themeName show up in the key.
     */
    fun getKey(): String {
        return if (TextUtils.isEmpty(cachedKey)) {
            buildKey(
                cssClassName,
                styleMap,
                fontSizeLevel,
                themeName
            )
        } else cachedKey
    }

    fun isCssClassNameEmpty(): Boolean {
        return cssClassName.isNullOrEmpty()
    }

    fun isStyleMapEmpty(): Boolean {
        return styleMap.isNullOrEmpty()
    }

    /**
     * True only when both the class name and the style map are empty; Theme.getStyleSet returns
     * null for such requests.
     */
    fun isEmpty(): Boolean {
        return isStyleMapEmpty() && isCssClassNameEmpty()
    }
}
