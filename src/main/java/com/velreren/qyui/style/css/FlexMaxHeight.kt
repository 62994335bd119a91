/*
 * Holds a max-height value as a Sizing built by Sizing.parse and accepts it only when its size is
 * not negative. It links the type to a private parser singleton that creates instances, exposes
 * the companion pool as its cache, and assigns each result to the flexMaxHeight slot of a
 * StyleSet.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexMaxHeight(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {

    /**
     * Reads size from the parsed Sizing, so zero passes and any negative size fails.
     */
    override fun valid(): Boolean = attribute.size >= 0

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.parse(cssValueText)
    }

    companion object {
        private val POOL = ConcurrentHashMap<String, FlexMaxHeight>(8)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L

    }
    private class ParserHolder : StyleParserBase<FlexMaxHeight>() {
        companion object {
            var instance: ParserHolder = ParserHolder()
        }

        override fun getStyleCache(): MutableMap<String, FlexMaxHeight>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: FlexMaxHeight) {
            // Overwrites whatever max-height the StyleSet held before.
            styleSet.flexMaxHeight = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?)
                : FlexMaxHeight = FlexMaxHeight(name, content, styleProvider)
    }
}
