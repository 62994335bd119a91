/*
 * Covers a right position style whose text is parsed into a Sizing by Sizing.obtain. Its private
 * parser singleton hands out a shared concurrent map as the style cache, builds FlexPositionRight
 * objects from a name, content and optional provider, and writes them to
 * StyleSet.flexPositionRight.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionRight(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable{
    companion object {
        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, FlexPositionRight>(8)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexPositionRightParser.instance
        }
    }

    override fun valid(): Boolean {
        // Only negative sizes fail: 0 and 8 are valid, -1 is not.
        return attribute.size>=0
    }

    protected override fun parse(cssValueText: String): Sizing? {
        // All unit handling is left to Sizing.obtain; this class adds only the non-negative check
        // in valid().
        return Sizing.obtain(cssValueText)
    }

    private class FlexPositionRightParser : StyleParserBase<FlexPositionRight>() {
        companion object {
            /**
             * Held in the companion, so a single parser object is shared by every caller of
             * obtainParser.
             */
            var instance = FlexPositionRightParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexPositionRight>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexPositionRight) {
           styleSet.flexPositionRight=attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexPositionRight {
            return FlexPositionRight(name,content,styleProvider)
        }
    }
}
