/*
 * Parses numeric text into a Float and accepts it only when it is zero or more. A private parser
 * singleton builds instances, offers the companion's pool as its cache, and stores each result in
 * the flexAspectRatioStyle slot of a StyleSet. Callers reach that parser only through
 * obtainParser, and its three overrides fill in StyleParserBase.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexAspectRatioStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {

    override fun valid(): Boolean {
        // The bound is inclusive, so a parsed 0 passes and -0.5 fails.
        return attribute >= 0
    }

    override fun parse(cssValueText: String): Float? {
        return StringUtils.parseFloat(cssValueText)
    }

    companion object {
        /**
         * One string-keyed map is shared by every FlexAspectRatioStyle, and 8 is only its starting
         * capacity.
         */
        private val POOL = ConcurrentHashMap<String, FlexAspectRatioStyle>(8)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L
    }

    private class ParserHolder : StyleParserBase<FlexAspectRatioStyle>() {
        companion object {
            var instance: ParserHolder = ParserHolder()
        }

        override fun getStyleCache(): MutableMap<String, FlexAspectRatioStyle>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: FlexAspectRatioStyle) {
            styleSet.flexAspectRatioStyle = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?)
                : FlexAspectRatioStyle = FlexAspectRatioStyle(name, content, styleProvider)
    }
}
