/*
 * Maps a font style name to an Android Typeface style constant and supplies the parser that caches
 * and attaches it. FontStyleParser reads the replaceable pool, builds FontStyle instances and sets
 * them on StyleSet.fontStyle. obtainParser returns the shared parser instance, and it is the only
 * public way to reach the parser.
 */
package com.velreren.qyui.style.css

import android.graphics.Typeface
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * * 正常体，粗体，斜体，粗斜体
 *
 */
open class FontStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Int>(name, cssValueText, styleProvider),
    Serializable {
    private class FontStyleParser : StyleParserBase<FontStyle>() {
        /**
         * Goes through the pool property on each call, so a map assigned through its setter is
         * used from then on.
         */
        protected override fun getStyleCache(): Map<String, FontStyle>? = FontStyle.Companion.pool

        protected override fun attachStyle(
            styleSet: StyleSet, attribute:
            FontStyle
        ) {
            styleSet.fontStyle = attribute
        }

        protected override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FontStyle {
            return FontStyle(name, content, styleProvider)
        }

        companion object {
            var instance: FontStyleParser =
                FontStyleParser()
        }
    }

    /**
     * Never returns null. "italic", "bold" and "bold-italic" map to their Typeface constants, and
     * every other string, such as "normal", "Bold" or "oblique", falls back to Typeface.NORMAL.
     */
    override fun parse(cssValueText: String): Int? {
        return if ("italic" == cssValueText) {
            Typeface.ITALIC
        } else if ("bold" == cssValueText) {
            Typeface.BOLD
        } else if ("bold-italic" == cssValueText) {
            Typeface.BOLD_ITALIC
        } else Typeface.NORMAL
    }

    companion object {
        /**
         * The initial capacity of 64 only sizes the map, and the pool setter may replace the map
         * entirely.
         */
        private var FONTSTYLEPOOL: ConcurrentHashMap<String, FontStyle> =
            ConcurrentHashMap(64)
        protected var pool: ConcurrentHashMap<String, FontStyle>
            get() = FONTSTYLEPOOL
            set(pool) {
                FONTSTYLEPOOL = pool
            }
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FontStyleParser.instance
        }
    }
}
