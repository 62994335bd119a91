/*
 * Reads style classes from LocalCssLayoutManager and turns each stored string into an ordered
 * property map. The string holds alternating keys and values split by '^'. Keys are returned as
 * stored and are not expanded through the abbreviation table; the companion exposes that table
 * together with the separator. hasLocalCss asks the same manager whether a class exists, without
 * parsing it.
 */
package com.velreren.qyui.style.theme.cssdata

import com.velreren.qyui.utils.UILog
import org.velreren.basecard.core.LocalCssLayoutManager

class LocalCssParser {

    /**
     * 本地主题的样式解析，样式内容为用分隔符隔开的键值对
     */
    fun parseLocalCss(cssClassName: String): Map<String, Any>? {
        // Declared outside the try so the debug exception can quote the raw string.
        var value: String? = null
        try {
            val json =
                LocalCssLayoutManager.instance.getCss(cssClassName)
            value = json
            if (!value.isNullOrEmpty()) {
                val result = LinkedHashMap<String, Any>()
                val length = value.length
                var index = 0
                var key: String? = null
                // count numbers the separators seen so far. Its parity marks whether the text
                // before a separator is a key (even) or a value (odd), so empty segments still
                // take a slot and keep the pairing aligned.
                var count = -1
                var keyStart = false
                var keyStartIndex = 0
                // Example: "K^14^s^#fff" gives key K at the first '^', value 14 at the second, key
                // s at the third, and #fff from the tail after the loop, producing {K=14, s=#fff}.
                while (index < length) {
                    val c = value[index]
                    if (c == SEPARATOR) {
                        count++
                        if (keyStart) {
                            if (count % 2 == 0) {
                                key = value.substring(keyStartIndex, index)
                            } else {
                                val v = value.substring(keyStartIndex, index)!!
                                if (v.isNotEmpty()) {
                                    result[key!!] = v
                                }
                                key = null
                            }
                            keyStart = false
                        }
                        keyStartIndex = index + 1
                        index = keyStartIndex
                        continue
                    }
                    keyStart = true
                    index++
                }
                // The last value has no trailing separator, so it is stored here. "K^" ends with
                // keyStart false and stores nothing.
                if (keyStart && null != key) {
                    val v = value.substring(keyStartIndex, index)!!
                    if (v.isNotEmpty()) {
                        result[key!!] = v
                    }
                }
                return result
            }
        } catch (e: Exception) {
            // Debug builds fail loudly with the class name and the raw string; release builds log
            // and return null.
            if (UILog.isDebug()) {
                throw RuntimeException("parse local css error cssClassName $cssClassName, value is $value", e)
            } else {
                UILog.e("LocalThemeManager", "parse local css error cssClassName $cssClassName", e)
            }
        }
        return null
    }

    /**
     * 检测本地是否存在该样式
     */
    fun hasLocalCss(cssClassName: String): Boolean {
        return LocalCssLayoutManager.instance.hasCss(cssClassName)
    }

    companion object {
        private var SEPARATOR = '^'
        /**
         * Maps single-letter keys to property names; reachable through getAbbreviations.
         */
        private val ABBREVIATIONS: Map<String, String>

        init {
            ABBREVIATIONS = mapOf(
                "a" to "include-font-padding",
                "b" to "font-weight",
                "c" to "press-border-radius",
                "d" to "border-width",
                "e" to "border-gradient-angle",
                "f" to "font-style",
                "g" to "max-width",
                "h" to "border-end-color",
                "i" to "background-press-color",
                "j" to "press-alpha",
                "k" to "min-width",
                "l" to "text-decoration-color",
                "m" to "text-shadow",
                "n" to "border-color",
                "o" to "border-start-color",
                "p" to "start-color",
                "q" to "press-color",
                "r" to "background-color",
                "s" to "font-color",
                "t" to "selected-color",
                "u" to "background-gradient-color",
                "v" to "press-border-width",
                "w" to "inner-align",
                "x" to "touch-padding",
                "y" to "line-height",
                "z" to "background-press-ripple-color",
                "A" to "text-lines",
                "B" to "text-decoration",
                "C" to "background-selected-color",
                "D" to "text-lines",
                "E" to "border-radius",
                "F" to "font-family",
                "G" to "text-color",
                "H" to "end-color",
                "I" to "text-align",
                "J" to "text-gradient",
                "K" to "font-size",
                "L" to "line-space",
                "M" to "border-style",
                "N" to "gradient-angle",
                "O" to "shadow-padding",
                "P" to "height",
                "Q" to "margin",
                "R" to "imgmode",
                "S" to "margin",
                "T" to "color",
                "U" to "shadow",
                "V" to "align",
                "W" to "padding",
                "X" to "width",
            )
        }

        fun getAbbreviations(): Map<String, String> {
            return ABBREVIATIONS
        }

        fun getSeparator(): Char {
            return SEPARATOR
        }
    }
}
