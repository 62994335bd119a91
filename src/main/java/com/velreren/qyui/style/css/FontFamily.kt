/*
 * Stores a font family name exactly as written and provides the parser that caches and attaches
 * it. FamilyParser gets its cache through the replaceable pool property, creates FontFamily
 * instances and assigns them to StyleSet.fontFamily. obtainParser returns the shared parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontFamily(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<String>(name, cssValueText, styleProvider)
    , Serializable  {

    /**
     * Returns the text unchanged, so any family name, including one with spaces or quotes, becomes
     * the value. Nothing here checks it.
     */
    override fun parse(cssValueText: String): String? {
        return cssValueText
    }

    private class FamilyParser : StyleParserBase<FontFamily>() {
        override fun getStyleCache(): Map<String, FontFamily>? = pool

        override fun attachStyle(styleSet: StyleSet, attribute: FontFamily) {
            styleSet.fontFamily = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ) : FontFamily {
            return FontFamily(name, content, styleProvider)
        }

        companion object {
            var instance: FamilyParser =
                    FamilyParser()
        }
    }

    companion object {
        /**
         * This is the backing map for pool. It is a var so that the setter can swap in a different
         * map.
         */
        private var FONTFAMILYPOOL = ConcurrentHashMap<String, FontFamily>(8)

        /**
         * getStyleCache reads this property on every call. Assigning a new map makes later lookups
         * use it, and the entries in the old map are no longer consulted.
         */
        protected var pool: ConcurrentHashMap<String, FontFamily>
            get() = FONTFAMILYPOOL
            set(pool) {
                FONTFAMILYPOOL = pool
            }
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FamilyParser.instance
        }
    }
}
