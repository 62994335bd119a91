/*
 * Stores, per token name, a table of values keyed by theme, font size or a "|" joined mix of both,
 * and resolves one value for a requested theme and font size. Data enters through putToken,
 * putTokens or setTokens into a single Tokens holder. getToken fills missing request fields,
 * rewrites combined keys through expandTokenKeys into a decimal bit-sum string, then tries
 * progressively looser keys. Stored keys and requests use the same companion bit tables, so a
 * stored mix and a matching request meet on one key. The current theme lives in the companion and
 * is shared by every instance.
 */
package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.utils.UILog

/**
 * Token 管理器
 * 使用CssFontSizeLevelManager管理字号，使用currentTheme管理主题
 */
class CssTokenManager {

    /**
     * Used as the log tag for the messages getToken writes.
     */
    private val tag = "CssTokenManager"

    // 存储规则: 属性对应不同主题和不同字号的token. 多个字号同一个token的情况用|分隔。
    private var tokens: Tokens? = null

    data class Tokens(
        var tokenMap: MutableMap<String, Map<String, String>> //<token，<'主题|字号|值', 'token值'>>
    )

    /**
     * 设置 token 数据
     * @param tokenName token名
     * @param tokenValue token值（等于存储在maps中的某一项）
     */
    fun putToken(tokenName: String?, tokenValue: Map<String, String>?) {
        /**
         * Null or empty names and null value tables are dropped silently, so nothing is stored for
         * them.
         */
        if (tokenName.isNullOrEmpty() || tokenValue == null) {
            return
        }
        /**
         * The first stored token creates the holder through setTokens; later ones go straight into
         * the existing map and replace any table with the same name.
         */
        if (tokens == null){
            val maps = mutableMapOf<String, Map<String, String>>().also {
                it[tokenName] = tokenValue
            }
            setTokens(maps)
        }else {
            tokens!!.tokenMap[tokenName] = tokenValue
        }
    }

    /**
     * 设置 token 数据
     * @param tokenMap token名列表
     */
    fun putTokens(tokenMap: Map<String, Map<String, String>>?) {
        tokenMap ?: return
        // With no holder yet, an empty map leaves tokens null because setTokens ignores it;
        // otherwise entries are merged, with incoming names replacing existing ones.
        if (tokens == null){
            setTokens(tokenMap)
        }else {
            tokens!!.tokenMap.putAll(tokenMap)
        }
    }

    fun getTag(): String {
        return tag
    }

    /**
     * 根据 token 名获取值
     */
    fun getToken(tokenInfo: TokenInfo): String? {
        // Any exception during lookup is logged and turned into null, so callers get null both for
        // a missing token and for a failed lookup.
        try {
            if (tokenInfo.tokenName.isNullOrEmpty()){
                UILog.d(tag, "${tokenInfo.tokenName} is null")
                return null
            }

            // This default and the theme default below are written into the caller's TokenInfo, so
            // that object keeps LEVEL_0 or the chosen theme after the call.
            if (tokenInfo.fontSizeLevel == null){
                // 如果字号等级没有传入，则默认使用 LEVEL_0
                UILog.d(tag, "fontSizeLevel is null, return LEVEL_0 token")
                tokenInfo.fontSizeLevel = FontSizeLevel.LEVEL_0
            }

            if (tokenInfo.themeName.isNullOrEmpty()){
                // With no current theme set, light is used.
                tokenInfo.themeName = currentTheme ?: LIGHT
            }
            val themeName = tokenInfo.themeName.orEmpty()
            val map = tokens?.tokenMap
            if (!map.isNullOrEmpty()) {
                // Only this name's table is copied and expanded on each call; the stored table
                // keeps its raw "|" keys. For dark at LEVEL_1 with {"dark|l":a, "dark":b, "d":c},
                // key "10" (8 or 2) gives a; without that entry "dark" gives b; then "l" and
                // finally "d" give c.
                map[tokenInfo.tokenName]?.toMutableMap()?.run {
                    // 展开符合条件 token
                    val maps = expandTokenKeys(this)
                    // 最终降级：LEVEL_3 降级到 LEVEL_2 的字号 token，其余降级到 LEVEL_0 的字号 token
                    val fontSizeName = if (tokenInfo.fontSizeLevel == FontSizeLevel.LEVEL_3) {
                        // A LEVEL_3 request falls back to "xl", while LEVEL_1 and LEVEL_2 fall
                        // straight to "d".
                        levelToName(FontSizeLevel.LEVEL_2)
                    } else {
                        levelToName(FontSizeLevel.LEVEL_0)
                    }

                    // 优先匹配主题+字号，再匹配主题，最后匹配字号，字号降级处理
                    return maps[tokenInfo.getTokenKey()]
                        ?: maps[themeName]
                        ?: maps[tokenInfo.getFontSizeName()]
                        ?: maps[fontSizeName]
                }
            }
            // Reached when no tokens are stored or the name has no table.
            return null
        } catch (e: Exception) {
            UILog.e(tag, "get ${tokenInfo.toString()} error:${e.message}")
            return null
        }
    }

    fun setTokens(maps: Map<String, Map<String, String>>?){
        if (!maps.isNullOrEmpty()){
            // toMutableMap copies only the outer map, so later puts don't write into the caller's
            // map, while the inner value tables stay shared; a non-empty map replaces the whole
            // holder.
            tokens = Tokens(maps.toMutableMap())
        }
    }

    /**
     * 展开 token 名称
     */
    fun expandTokenKeys(token: Map<String, String>): Map<String, String> {
        val map = mutableMapOf<String, String>()

        // Keys without "|" are kept as they are, so plain keys such as "dark" or "xl" still match
        // the theme and size lookups in getToken.
        token.keys.forEach() { key ->
            if (key.contains(OR)) {
                // 如果包含|特殊字符，说明是多个token
                var tokenName = 0
                // Each part adds its bits and unrecognized parts add 0; for "light|l" this gives
                // 0b10000 or 0b10 = 18, stored under "18".
                key.split(OR).forEach {
                    val name = if (checkThemeName(it)){
                        themeNameToBits(it)
                    }else if (checkSizeName(it)){
                        sizeNameToBits(it)
                    }else {
                        0
                    }
                    tokenName = tokenName or name
                }
                //只有当tokenName不为0时才使用组合值作为 key
                if (tokenName != 0) {
                    token[key]?.let { token -> map[tokenName.toString()] = token }
                } else {
                    // 异常场景
                    token[key]?.let { token -> map[key] = token }
                }
            } else {
                token[key]?.let { token -> map[key] = token }
            }
        }
        return map
    }

    /**
     * Defaults are read when the object is built, so a TokenInfo made before setCurrentTheme keeps
     * the earlier theme.
     */
    data class TokenInfo(
        var bizId: String?, // 业务id
        var tokenName: String?, // token 名称
        var fontSizeLevel: FontSizeLevel? = CssFontSizeLevelManager.getCurrentFontSizeLevel2(), // 期望字号，默认是当前字号
        var themeName: String? = getCurrentTheme()
    ){

        /**
         * token 必须要指定字号，所以不能返回''这种空字符串，这里判断字号是否为null，如果为null，则返回d
         */
        fun getFontSizeName(): String {
            // Gives the name used for the size-only lookup, for example "xl" for LEVEL_2.
            return fontSizeLevel?.let {
                levelToName(it)
            } ?: run {
                levelToName(FontSizeLevel.LEVEL_0)
            }
        }

        fun getTokenKey(): String {
            // The key is the decimal string of the OR'd bits, the same form expandTokenKeys
            // produces. For example, dark with LEVEL_3 gives 0b1000 or 0b100 = 0b1100, which
            // is "12", matching an expanded "dark|xxl".
            return (themeNameToBits(themeName) or levelToBits(fontSizeLevel)).toString()
        }

        override fun toString(): String {
            return "{bizId:$bizId,"
        }
    }

    companion object {
        /**
         * Shared by all instances; TokenInfo defaults and getToken both read it.
         */
        private var currentTheme: String? = null

        private const val OR = "|"
        private const val DARK = "dark"
        private const val LIGHT = "light"

        private const val SIZE_DEFAULT = "d"
        private const val SIZE_L = "l"
        private const val SIZE_XL = "xl"
        private const val SIZE_XXL = "xxl"

        private fun checkSizeName(it: String): Boolean {
            return when(it) {
                SIZE_DEFAULT, SIZE_L, SIZE_XL, SIZE_XXL -> true
                else -> false
            }
        }

        private fun checkThemeName(it: String): Boolean {
            return when(it) {
                DARK, LIGHT -> true
                else -> false
            }
        }

        /**
         * Null or unknown levels map to "d".
         */
        private fun levelToName(fontSizeLevel: FontSizeLevel?): String {
            return when (fontSizeLevel) {
                FontSizeLevel.LEVEL_0 -> SIZE_DEFAULT
                FontSizeLevel.LEVEL_1 -> SIZE_L
                FontSizeLevel.LEVEL_2 -> SIZE_XL
                FontSizeLevel.LEVEL_3 -> SIZE_XXL
                else -> SIZE_DEFAULT
            }
        }

        /**
         * Sizes use the low three bits and themes use 0b1000 and 0b10000, so one of each can be
         * OR'd into one number; LEVEL_2 with light gives 0b10011 = 19.
         */
        private fun levelToBits(fontSizeLevel: FontSizeLevel?): Int {
            return when (fontSizeLevel) {
                FontSizeLevel.LEVEL_0 -> 0b1
                FontSizeLevel.LEVEL_1 -> 0b10
                FontSizeLevel.LEVEL_2 -> 0b11
                FontSizeLevel.LEVEL_3 -> 0b100
                else -> 0b1
            }
        }

        /**
         * Mirrors levelToBits, so a size name in a stored key yields the same bits as the matching
         * level in a request.
         */
        private fun sizeNameToBits(it: String?): Int {
            return when(it) {
                SIZE_DEFAULT -> 0b1
                SIZE_L -> 0b10
                SIZE_XL -> 0b11
                SIZE_XXL -> 0b100
                else ->  0b1
            }
        }

        /**
         * Any theme but dark, null included, gets the light bits, so getTokenKey builds unknown
         * themes as light.
         */
        private fun themeNameToBits(it: String?): Int {
            return when (it) {
                DARK -> 0b1000
                LIGHT -> 0b10000
                else ->  0b10000
            }
        }

        fun getCurrentTheme(): String? {
            return currentTheme
        }

        fun setCurrentTheme(themeName: String?) {
            currentTheme = themeName
        }

        fun isCssVariable(cssValue: String?): Boolean {
            // Null is not a variable; otherwise only a leading "$" counts.
            return cssValue?.startsWith("$") ?: false
        }
    }
}
