/*
 * End color style that reuses Color's text parsing but treats a parsed value of 0 as invalid. A
 * private parser creates EndColor objects, keeps them in a pool separate from Color's, and writes
 * them to StyleSet.endColor. That parser is exposed only through obtainParser, which returns the
 * one instance stored in the parser's companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class EndColor constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    // a color value of 0 counts as not set
    override fun valid(): Boolean {
        return super.valid() && attribute != 0
    }

    private class EndColorParser : StyleParserBase<EndColor>() {
        protected override fun getStyleCache(): Map<String, EndColor>? {
            return COLORPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: EndColor) {
            // Only endColor is set; Color's attach target, StyleSet.color, is left alone.
            styleSet.endColor = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): EndColor {
            return EndColor(name, content, styleProvider)
        }

        companion object {
            var instance = EndColorParser()
        }
    }

    companion object {
        private val COLORPOOL: ConcurrentHashMap<String, EndColor> = ConcurrentHashMap<String, EndColor>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return EndColorParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
