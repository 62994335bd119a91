/*
 * Builds the flat property map for a style class at a given font size level from one of two
 * sources and memoizes it. The theme's cssData wins whenever it contains the class; only otherwise
 * is local CSS read through LocalCssParser. Either way the map is layered as base, then level 2
 * for LEVEL_3, then the current level, with later keys overwriting earlier ones. In debug builds
 * the other levels' properties are also copied into styleParseInfo.extraStyles under suffixed
 * keys.
 */
package com.velreren.qyui.style.theme.cssdata

import android.util.LruCache
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.style.theme.StyleParseInfo
import com.velreren.qyui.utils.UILog

/**
 * Results are memoized by class name and font size level. A cache hit returns the first map built
 * for that pair whatever else styleParseInfo holds, and debug extraStyles are filled only on a miss.
 */
class CachedCssDataProvider(private val cssData: Map<String, *>?, private val localThemeCss: LocalCssParser?) : ICssDataProvider {
    /**
     * Null when there is neither cssData nor local CSS; in that case every call rebuilds an empty
     * map.
     */
    private var cache: LruCache<String, Map<String, Any>>?=null

    init {
        val cssNameSize = cssData?.size ?: 0
        if (cssNameSize > 0) {
            cache = when(localThemeCss){
                // Capacity is the class count capped at 200, e.g. 50 classes gives LruCache(50).
                // With local CSS as well, or local CSS alone, the capacity is 200.
                null -> if(cssNameSize < 200) LruCache(cssNameSize) else LruCache(200)
                else -> LruCache(200)
            }
        } else if (localThemeCss != null) {
            cache = LruCache(200)
        }
    }

    /**
     * 调试模式下，把其他字体等级的本地样式写入 extraStyles
     */
    private fun copyLevelStyles(cssClassName: String, styleParseInfo: StyleParseInfo?, currentFondSizeLevel: FontSizeLevel) {
        // Serves the local-CSS path. LEVEL_0 and the current level are skipped, and each value is
        // stored under its key plus the upper-cased level suffix. Nothing is written when
        // styleParseInfo is null.
        if (!UILog.isDebug()) return
        val allLevels = FontSizeLevel.values()
        for (level in allLevels) {
            if (level != currentFondSizeLevel && level != FontSizeLevel.LEVEL_0) {
                val levelCssMap = localThemeCss?.parseLocalCss(cssClassName + "&" + level.suffixName)
                if (levelCssMap != null && levelCssMap.isNotEmpty()) {
                    val entries = levelCssMap.entries
                    for ((key1, value) in entries) {
                        if (value == null) continue
                        styleParseInfo?.extraStyles?.put(key1 + level.suffixName.uppercase(), value)
                    }
                }
            }
        }
    }

    override fun getCssMap(cssClassName: String, styleParseInfo: StyleParseInfo): Map<String, Any>? {
        // The key joins the class name and the level's enum name, so one class gets a separate
        // entry per level.
        val cacheKey = cssClassName + "&" + styleParseInfo.fontSizeLevel.name
        val cacheCssMap = cache?.get(cacheKey);
        if(cacheCssMap!=null){
            return cacheCssMap;
        }

        val finalCssMap: MutableMap<String, Any> = LinkedHashMap()
        // Presence in cssData decides the source: a class found here never reads local CSS, even
        // when its value maps are missing.
        if (cssData != null && cssData.containsKey(cssClassName)) {
            val rawCssMap = cssData[cssClassName] as Map<String, Any>?
            if (rawCssMap != null) {
                val defaultCss = rawCssMap["value"] as Map<String, Any>?
                if (defaultCss != null) {
                    val entries = defaultCss.entries
                    for ((key, value) in entries) {
                        finalCssMap[key] = value
                    }
                }
                // 根据当前字体等级读取css
                if (styleParseInfo.fontSizeLevel != FontSizeLevel.LEVEL_0) {
                    // LEVEL_3 layers level 2 beneath its own values. Example: base {font-size:14},
                    // level 2 {font-size:16}, level 3 {font-color:red} gives {font-size:16,
                    // font-color:red}.
                    if (styleParseInfo.fontSizeLevel == FontSizeLevel.LEVEL_3) {
                        val css3Map = rawCssMap["value" + FontSizeLevel.LEVEL_2.suffixName] as Map<String, Any>?
                        if (css3Map != null) {
                            val entries = css3Map.entries
                            for ((key, value) in entries) {
                                finalCssMap[key] = value
                            }
                        }
                    }
                    val levelCssMap = rawCssMap["value" + styleParseInfo.fontSizeLevel.suffixName] as Map<String, Any>?
                    if (levelCssMap != null) {
                        val entries = levelCssMap.entries
                        for ((key, value) in entries) {
                            finalCssMap[key] = value
                        }
                    }
                }
                // 调试模式下，一次性把多套字体的样式内容写入
                if (UILog.isDebug()) {
                    val allLevels = FontSizeLevel.values()
                    for (level in allLevels) {
                        // Unlike copyLevelStyles, this loop also copies LEVEL_0 and the current
                        // level whenever a matching value entry exists.
                        val levelCssMap = rawCssMap["value" + level.suffixName] as Map<String, Any>?
                        if (levelCssMap != null) {
                            val entries = levelCssMap.entries
                            for ((key, value) in entries) {
                                if (UILog.isDebug()) {
                                    styleParseInfo.extraStyles.put(key + level.suffixName.uppercase(), value)
                                }
                            }
                        }
                    }
                }
            }
        } else if (localThemeCss != null) {
            // Local keys are the class name alone, or the class name and the level suffix joined
            // with '&'.
            val css0Map = localThemeCss.parseLocalCss(cssClassName)
            if (css0Map != null) {
                finalCssMap.putAll(css0Map)
            }

            // 根据当前字体等级读取css
            if (styleParseInfo.fontSizeLevel != FontSizeLevel.LEVEL_0) {
                if (styleParseInfo.fontSizeLevel == FontSizeLevel.LEVEL_3) {
                    val css3Map = localThemeCss.parseLocalCss(cssClassName + "&" + FontSizeLevel.LEVEL_2.suffixName)
                    if (css3Map != null) {
                        finalCssMap.putAll(css3Map)
                    }
                }
                val levelCssMap = localThemeCss.parseLocalCss(cssClassName + "&" + styleParseInfo.fontSizeLevel.suffixName)
                if (levelCssMap != null) {
                    finalCssMap.putAll(levelCssMap)
                }
            }

            // 调试模式下，一次性把多套字体的样式内容写入
            if (UILog.isDebug()) {
                copyLevelStyles(cssClassName, styleParseInfo, styleParseInfo.fontSizeLevel)
            }
        }
        // Empty results are cached too. The same mutable instance is both stored and returned, so
        // later hits hand back that object.
        cache?.put(cacheKey, finalCssMap);
        return finalCssMap
    }

    override fun hasStyle(cssClassName: String?): Boolean {
        // Splits on single spaces and returns true as soon as any token is known to either source;
        // null input returns false. Example: "title bold" is true even if only "bold" exists.
        val cardClassNames = cssClassName?.split(" ");
        cardClassNames?.forEach {
            if (cssData != null && cssData.containsKey(it)) {
                return true;
            }else if (localThemeCss != null && localThemeCss.hasLocalCss(it)) {
                return true;
            }
        }
        return false;
    }
}
