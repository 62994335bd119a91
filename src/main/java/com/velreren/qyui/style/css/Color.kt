/*
 * Generic color style whose value is the Int produced by ColorParser.parseColor from the CSS text.
 * A private parser builds Color objects, pools them, and assigns them to StyleSet.color.
 * BorderStartColor and EndColor extend this class and reuse parse unchanged, but each supplies its
 * own parser and pool, so this parser only feeds the plain color field.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.ColorParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

open class Color constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {
    /**
     * Whatever ColorParser returns, including null, becomes the parsed value; no extra checks are
     * made at this level.
     */
    protected override fun parse(cssValueText: String): Int? {
        return ColorParser.parseColor(cssValueText)
    }

    private class ColorStyleParser : StyleParserBase<Color>() {
        protected override fun getStyleCache(): Map<String, Color>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: Color) {
            styleSet.color = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): Color {
            return Color(name, content, styleProvider)
        }

        companion object {
            var instance = ColorStyleParser()
        }
    }

    companion object {
        private val POOL: ConcurrentHashMap<String, Color> = ConcurrentHashMap<String, Color>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ColorStyleParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
