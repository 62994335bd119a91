/*
 * Builds per-level font size tables from strings of space-separated sizes and answers lookups with
 * fallback. loadFontSizes merges sizes read from the local dark style's font_scale JSON with the
 * caller's map, and caller entries win on the same key. It then splits each value so its first
 * four pieces fill LEVEL_0 to LEVEL_3 in levelTokens. getFontSizeToken reads that shared map and
 * falls back toward LEVEL_0 when a level lacks the key.
 */
package com.velreren.qyui.style.theme.token

import android.text.TextUtils
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.utils.UILog
import org.json.JSONObject
import org.velreren.basecard.core.LocalCssLayoutManager
import java.util.concurrent.ConcurrentHashMap

class FontScaleToken {

    /**
     * Maps each level to its table of font key to size string; only loadFontSizes fills it.
     */
    private val levelTokens = ConcurrentHashMap<FontSizeLevel, ConcurrentHashMap<String, String>>()

    private fun loadNativeFontSizes(): Map<String, String?> {
        val fontSizeLevelConfig: MutableMap<String, String?> = LinkedHashMap()
        try {
            // Native sizes are read only when local CSS layout is enabled; otherwise an empty map
            // is returned.
            if (UIContext.getConfig().isEnableLocalCssLayout) {
                val darkFontScaleStr = LocalCssLayoutManager.instance.getDarkStyle("font_scale")
                if (!TextUtils.isEmpty(darkFontScaleStr)) {
                    val json = JSONObject(darkFontScaleStr!!)
                    val keysIterator = json.keys()
                    while (keysIterator.hasNext()) {
                        val k = keysIterator.next()
                        val v = json.optString(k)
                        // 添加到配置
                        fontSizeLevelConfig[k] = v
                    }
                }
            }
        } catch (e: Throwable) {
            // Any parse or lookup failure is logged, and the keys read before it are still
            // returned.
            UILog.d("FontSizeLevelManager", e)
        }
        return fontSizeLevelConfig
    }

    private fun levelOf(value: Int): FontSizeLevel? {
        return when (value) {
            0 -> {
                FontSizeLevel.LEVEL_0
            }
            1 -> {
                FontSizeLevel.LEVEL_1
            }
            2 -> {
                FontSizeLevel.LEVEL_2
            }
            3 -> {
                FontSizeLevel.LEVEL_3
            }
            else -> null
        }
    }

    fun getFontSizeToken(
            fontKey: String,
            fontSizeLevel: FontSizeLevel
    ): String? {
        var fontSizeToken: String? = null
        val fontSizeTokenMap = levelTokens.get(fontSizeLevel)
        if (fontSizeTokenMap != null) {
            fontSizeToken = fontSizeTokenMap[fontKey]
        }
        if (TextUtils.isEmpty(fontSizeToken)) {
            // LEVEL_3 first tries the level given by its lowFontSizeLevel before the final LEVEL_0
            // fallback.
            if (fontSizeLevel == FontSizeLevel.LEVEL_3) {
                fontSizeToken = levelTokens[FontSizeLevel.LEVEL_3.lowFontSizeLevel]?.get(fontKey)
            }
            if (TextUtils.isEmpty(fontSizeToken)) {
                fontSizeToken = levelTokens[FontSizeLevel.LEVEL_0]?.get(fontKey)
            }
        }
        return fontSizeToken
    }

    fun loadFontSizes(fontSizeLevelConfig: Map<String, String?>?, isInitNativeFontSize: Boolean) {
        var fontSizes: Map<String, String?>? = null
        // When isInitNativeFontSize is false nothing is loaded, even if a config map is passed.
        if (isInitNativeFontSize) {
            val itemConfig = loadNativeFontSizes()
            fontSizes = itemConfig + (fontSizeLevelConfig ?: emptyMap())
        }
        fontSizes?.forEach { (k, v) ->
            // 以空格分隔的字号依次对应 LEVEL_0 ~ LEVEL_3
            val sizeArray = v?.split(" ".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray() ?: emptyArray()
            sizeArray.forEachIndexed { index, item ->
                val level = levelOf(index)
                if (level == null) {
                    return@forEachIndexed
                }

                // A level's table is replaced only when absent or empty, so earlier keys persist
                // across calls and new values overwrite per key.
                if (levelTokens[level] == null || levelTokens[level]?.isEmpty() != false) {
                    levelTokens[level] = ConcurrentHashMap()
                }
                levelTokens[level]?.set(k, item)
            }
        }
    }
}
