/*
 * Turns a view's CSS class name and inline style map into a StyleSet for one Theme, and caches
 * each result in the theme under the parse info's key. resolveStyle drives the flow: loadCssMap
 * copies the provider's properties for one class, inline entries override them, and token
 * references are replaced in place. themeParser then builds the StyleSet from the merged map. A
 * token provider carried by StyleParseInfo takes precedence over the resolver's own, and the
 * caller's fallback is returned when nothing parses.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.parser.ThemeParser
import com.velreren.qyui.style.theme.cssdata.ICssDataProvider
import com.velreren.qyui.style.theme.token.IThemeTokenProvider
import com.velreren.qyui.style.theme.token.CssTokenManager.TokenInfo
import com.velreren.qyui.utils.UILog

class ThemeStyleResolver(
        val theme: Theme,
        var cssDataProvider: ICssDataProvider,
        private val themeParser: ThemeParser,
        var themeTokenProvider: IThemeTokenProvider,
        val timestamp: Long
) {


    /**
     * Volatile, so a flag set by markInitialized on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    var initialized = false;

    /**
     * An info that carries its own provider uses it; a null info, or one whose provider is null,
     * falls back to themeTokenProvider.
     */
    private fun resolveTokenProvider(styleParseInfo: StyleParseInfo?): IThemeTokenProvider {
        return styleParseInfo?.themeTokenProvider ?: themeTokenProvider
    }

    /**
     * Every value is cast to String, so a non-String value throws ClassCastException. A reference
     * resolves to a token string split on ':', and only a two-part token replaces the value:
     * "size:12px" becomes "12px", while "a:b:c" or a missing token keeps the reference. Only
     * existing keys are overwritten, which a HashMap allows while its keys are iterated. Box
     * expansion then runs on the substituted values.
     */
    private fun resolveCssVariables(styleParseInfo: StyleParseInfo, mergedCssValueMap: HashMap<String, Any>?) {
        if (mergedCssValueMap != null) {
            for (key in mergedCssValueMap.keys) {
                val value = mergedCssValueMap[key] ?: continue
                if (AbsStyle.startsWithRef(value as String)) {
                    val token = resolveTokenProvider(styleParseInfo).getCssToken<String>(value)
                    token?.let {
                        val values = token.split(":").toTypedArray()
                        if (values.size == 2) {
                            mergedCssValueMap[key] = values[1]
                        }
                    }
                }
            }
        }
        expandBoxShorthand(mergedCssValueMap, "margin")
        expandBoxShorthand(mergedCssValueMap, "padding")
    }

    /**
     * resolve font size tokens.
     */
    private fun resolveFontSizes(styleParseInfo: StyleParseInfo, mergedCssValueMap: HashMap<String, Any>?) {

        // Each remaining reference is looked up with the info's fontSizeLevel, and the value
        // becomes whatever object the provider returns. A null lookup leaves the reference string
        // for the parser.
        if (mergedCssValueMap != null) {
            for (key in mergedCssValueMap.keys) {
                val value = mergedCssValueMap[key] ?: continue
                if (AbsStyle.startsWithRef(value as String)) {
                    val fontSize = resolveTokenProvider(styleParseInfo).getFontSizeToken(value, styleParseInfo.fontSizeLevel)
                    fontSize?.let {
                        mergedCssValueMap[key] = fontSize
                    }
                }
            }

        }
    }

    /**
     * Normalises a box shorthand into "top right bottom left" and stores it under cssName. Side
     * longhands such as margin-top override the matching slot but stay in the map.
     */
    private fun expandBoxShorthand(mergedCssValueMap: HashMap<String, Any>?, cssName: String) {
        if (mergedCssValueMap != null) {
            val mergeValue = arrayOfNulls<String>(4)
            val value = mergedCssValueMap[cssName]
            // Splitting drops only trailing empty parts. An empty value therefore yields no parts
            // but still counts as set, giving "0px 0px 0px 0px".
            val spaceTokens = value?.toString()?.split(" ".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            var changed = false
            if (spaceTokens != null) {
                //当前有css赋值，使用之
                if (spaceTokens.size == 1) //没有分开写
                {
                    val single = spaceTokens[0]
                    mergeValue[0] = single
                    mergeValue[1] = single
                    mergeValue[2] = single
                    mergeValue[3] = single
                } else {
                    // Parts fill the slots in order, and the array holds at most four. "4px 8px"
                    // gives 4px 8px 4px 8px, and "1px 2px 3px" gives 1px 2px 3px 2px.
                    for (i in spaceTokens.indices) {
                        mergeValue[i] = spaceTokens[i]
                    }
                    // two or three values: bottom mirrors top and left mirrors right
                    if (spaceTokens.size < 4) {
                        mergeValue[2] = mergeValue[2] ?: mergeValue[0]
                        mergeValue[3] = mergeValue[3] ?: mergeValue[1]
                    }
                }
                changed = true
            }
            val top = mergedCssValueMap[cssName + "-top"]//css赋值的话就使用它的。否则采用（默认值）
            val right = mergedCssValueMap[cssName + "-right"]
            val bottom = mergedCssValueMap[cssName + "-bottom"]
            val left = mergedCssValueMap[cssName + "-left"]
            if (top != null){
                mergeValue[0] = top.toString()
                changed = true
            }
            if (right != null){
                mergeValue[1] = right.toString()
                changed = true
            }
            if (bottom != null){
                mergeValue[2] = bottom.toString()
                changed = true
            }
            if (left != null){
                mergeValue[3] = left.toString()
                changed = true
            }
            // Unset slots print as 0px, so padding-left 3px alone gives "0px 0px 0px 3px". With
            // neither a shorthand nor a longhand present, the map is left untouched.
            if (changed){
                val mergeSpaceValue = (mergeValue[0] ?: "0px") + " " + (mergeValue[1] ?: "0px") + " " + (mergeValue[2]
                        ?: "0px") + " " + (mergeValue[3]?: "0px")
                mergedCssValueMap[cssName] = mergeSpaceValue
            }
        }
    }


    /**
     * resolve universal tokens.
     */
    private fun resolveUniversalTokens(theme: Theme, styleParseInfo: StyleParseInfo, mergedCssValueMap: HashMap<String, Any>?) {
        if (mergedCssValueMap != null) {
            for (key in mergedCssValueMap.keys) {
                val value = mergedCssValueMap[key]
                if (value != null) {
                    if (AbsStyle.startsWithRef(value as String)) {
                        val dimension = resolveTokenProvider(styleParseInfo).getUniversalToken(TokenInfo(theme.name, value, styleParseInfo.fontSizeLevel, styleParseInfo.themeName))
                        if (dimension != null) {
                            mergedCssValueMap[key] = dimension
                        }
                    }
                }
            }
        }
    }

    /**
     * Variable substitution and box expansion run before the font-size lookup, so only references
     * the first pass left unresolved reach the font-size provider.
     */
    private fun resolveTokens(theme: Theme, styleParseInfo: StyleParseInfo, mergedCssValueMap: HashMap<String, Any>?) {
        resolveCssVariables(styleParseInfo, mergedCssValueMap)
        resolveFontSizes(styleParseInfo, mergedCssValueMap)
    }


    /**
     * get actual css properties.
     *
     * @param styleParseInfo style info.
     * @return css properties map
     */
    private fun loadCssMap(styleParseInfo: StyleParseInfo): HashMap<String, Any> {
        // A fresh map is returned, so later in-place token replacement never writes into the
        // provider's map. Only the first non-empty name in a space-separated list is used: " card
        // title" loads "card" only, and a blank list yields an empty map.
        val mergedCssValueMap: HashMap<String, Any> = HashMap()
        if (TextUtils.isEmpty(styleParseInfo.cssClassName)) {
            return mergedCssValueMap
        }
        val cssClassNameItemArray = styleParseInfo.cssClassName?.split(" ")
        var item: String? = null
        if (cssClassNameItemArray != null) {
            for (className in cssClassNameItemArray) {
                if (!TextUtils.isEmpty(className)) {
                    item = className
                    break
                }
            }
        }
        if (item == null) {
            return mergedCssValueMap
        }
        // The provider may return null or an empty map; either leaves the result empty.
        val toMap = cssDataProvider.getCssMap(item, styleParseInfo)
        toMap?.takeIf { it.isNotEmpty() }?.let {
            mergedCssValueMap.putAll(it)
        }
        return mergedCssValueMap
    }

    /**
     * check weather style is found.
     * @param cssClassName class name.
     */
    fun hasStyle(cssClassName: String?): Boolean {
        // A null name is reported as missing without consulting the provider.
        if (cssClassName == null) {
            return false
        }
        return cssDataProvider!!.hasStyle(cssClassName)
    }

    /**
     * set init flag.
     */
    fun markInitialized() {
        if (initialized) {
            return
        }
        initialized = true
    }

    /**
     * resolve style.
     *
     * @param styleParseInfo style Parse Info , style info wrapper.
     * @param fallback       fallback styleSet, return if resolved failed.
     * @return view's styleSet.
     */

    fun resolveStyle(styleParseInfo: StyleParseInfo, fallback: StyleSet?): StyleSet? {
        // Without inline styles only the class path applies. The fallback is kept unless a class
        // name exists and the parser yields a StyleSet, which is then stored on the theme. Unlike
        // the other path, an empty class map is still sent to the parser.
        if (styleParseInfo.isStyleMapEmpty()) {
            var styleSet: StyleSet? = fallback
            if (!styleParseInfo.isCssClassNameEmpty()) {
                val mergedCssValueMap = loadCssMap(styleParseInfo)
                resolveTokens(theme, styleParseInfo, mergedCssValueMap)
                val parsedStyleSet: StyleSet? = themeParser.createStyleSet(theme, styleParseInfo.themeName, styleParseInfo.fontSizeLevel, styleParseInfo.getKey(), mergedCssValueMap)
                if (parsedStyleSet != null) {
                    theme.putStyleSet(styleParseInfo.getKey(), parsedStyleSet)
                    styleSet = parsedStyleSet
                }
            }
            return styleSet
        }
        // Class properties go in first, and inline entries overwrite matching keys, so an inline
        // "color" replaces the class's "color".
        val mergedCssValueMap = loadCssMap(styleParseInfo)
        val styleMap = styleParseInfo.styleMap
        if (styleMap != null) {
            for ((k, v) in styleMap) {
                mergedCssValueMap[k] = v
            }
        }
        // With nothing to parse, the parser is skipped and the fallback is returned.
        if (mergedCssValueMap.isEmpty()) {
            return fallback
        }
        resolveTokens(theme, styleParseInfo, mergedCssValueMap)
        val parsedStyleSet: StyleSet? = themeParser.createStyleSet(theme, styleParseInfo.themeName, styleParseInfo.fontSizeLevel, styleParseInfo.getKey(), mergedCssValueMap)
        // Parse info is attached to the result only when UILog.isDebug() is true.
        if (UILog.isDebug()) {
            parsedStyleSet?.styleParseInfo = styleParseInfo
        }
        // A successful result is stored on the theme under the info's key before it is returned. A
        // null parse returns the fallback and stores nothing.
        if (parsedStyleSet != null) {
            theme.putStyleSet(styleParseInfo.getKey(), parsedStyleSet)
            return parsedStyleSet
        }
        return fallback
    }

    /**
     * resolve cssClassName style.
     *
     * @param cssClassName className
     * @param themeName    themeName
     * @param fallback     fallback style
     * @return resolved styleSet
     */
    fun resolveClassStyle(cssClassName: String, themeName: String?, fallback: StyleSet?): StyleSet? {
        // Builds a parse info from the class name, the current font-size level from
        // CssFontSizeLevelManager and themeName.
        return resolveStyle(StyleParseInfo(cssClassName, null,
                CssFontSizeLevelManager.getCurrentFontSizeLevel2(), themeName), fallback)
    }
}
