/*
 * Carries an include-font-padding setting, read from style text as an Int, and assigns it to a
 * StyleSet. IncludeFontPaddingParser gives StyleParserBase the POOL map, a factory that builds
 * IncludeFontPadding objects, and an attach step that sets styleSet.includeFontPadding.
 * obtainParser returns the parser held in its companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class IncludeFontPadding(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {
    override fun parse(cssValueText: String): Int? {
        // The text goes straight to StringUtils.parseInt. Unlike GradientAngle, this class adds no
        // non-negative check of its own.
        return StringUtils.parseInt(cssValueText)
    }

    private class IncludeFontPaddingParser :
        StyleParserBase<IncludeFontPadding>() {
        override fun getStyleCache(): Map<String, IncludeFontPadding>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: IncludeFontPadding) {
            styleSet.includeFontPadding = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): IncludeFontPadding {
            return IncludeFontPadding(name, content, styleProvider)
        }

        companion object {
            var instance = IncludeFontPaddingParser()
        }
    }

    companion object {
        /**
         * 8 / 4 is integer division, so this pool's initial capacity is 2, the smallest in these
         * files.
         */
        private val POOL: ConcurrentHashMap<String, IncludeFontPadding> =
            ConcurrentHashMap(8 / 4)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return IncludeFontPaddingParser.instance
        }

        private const val serialVersionUID: Long = 1
    }
}
