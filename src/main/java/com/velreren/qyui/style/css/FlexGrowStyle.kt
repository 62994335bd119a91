/*
 * Reads a flex-grow factor as a Float and treats it as valid only when it is not negative. It
 * wires the type to a private parser singleton that creates instances, exposes the companion pool
 * as its cache, and stores each result in the flexGrowStyle slot of a StyleSet.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexGrowStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {

    override fun valid(): Boolean {
        // The bound is inclusive, so a factor of 0 is accepted and -1 is not.
        return attribute >= 0
    }

    override fun parse(cssValueText: String): Float? {
        // Conversion is left entirely to StringUtils.parseFloat, and its nullable result is passed
        // through unchanged.
        return StringUtils.parseFloat(cssValueText)
    }

    companion object {
        private val POOL = ConcurrentHashMap<String, FlexGrowStyle>(8)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L

    }
    private class ParserHolder : StyleParserBase<FlexGrowStyle>() {
        companion object {
            var instance: ParserHolder = ParserHolder()
        }

        override fun getStyleCache(): MutableMap<String, FlexGrowStyle>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: FlexGrowStyle) {
            styleSet.flexGrowStyle = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?)
                : FlexGrowStyle = FlexGrowStyle(name, content, styleProvider)
    }
}
