/*
 * Converts a wrap keyword into a Yoga wrap mode and provides the parser that builds, caches and
 * attaches the resulting style. WrapParser draws on the shared ALIGNPOOL, creates FlexWrapStyle
 * instances and sets them on StyleSet.flexWrapStyle. obtainParser returns the shared parser
 * instance.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * WRAP、NO_WRAP
 *
 */
open class FlexWrapStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<YogaWrap>(name, cssValueText, styleProvider), Serializable {

    private class WrapParser : StyleParserBase<FlexWrapStyle>() {
        /**
         * Returns the companion map itself, so every lookup through this parser hits one shared
         * cache.
         */
        protected override fun getStyleCache(): Map<String, FlexWrapStyle>? = ALIGNPOOL

        protected override fun attachStyle(styleSet: StyleSet, attribute: FlexWrapStyle) {
            styleSet.flexWrapStyle = attribute
        }

        protected override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexWrapStyle {
            return FlexWrapStyle(name, content, styleProvider)
        }

        companion object {
            var instance: WrapParser = WrapParser()
        }
    }

    /**
     * Only the exact strings "no_wrap" and "wrap" are recognised. "nowrap", "no-wrap", "Wrap" or
     * any other text yields null, and no reverse-wrap mode is ever produced.
     */
    override fun parse(cssValueText: String): YogaWrap? {
        return if ("no_wrap" == cssValueText) {
            YogaWrap.NO_WRAP
        } else if ("wrap" == cssValueText) YogaWrap.WRAP else null
    }

    companion object {
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexWrapStyle> = ConcurrentHashMap(32)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return WrapParser.instance
        }
    }
}
