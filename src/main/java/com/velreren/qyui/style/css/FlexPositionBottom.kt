/*
 * Describes a bottom position style whose text is converted to a Sizing by Sizing.obtain. A
 * private parser singleton lends it a shared concurrent map as its style cache, constructs
 * instances from a name, content and optional provider, and sets them on
 * StyleSet.flexPositionBottom.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionBottom(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable{
    companion object {
        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, FlexPositionBottom>(8)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            // Returns the parser held in FlexPositionBottomParser's companion, which is created
            // when that class is first initialised; callers reach it here because the class itself
            // is private.
            return FlexPositionBottomParser.instance
        }
    }

    override fun valid(): Boolean {
        // A negative size is invalid, so a size of -5 fails here while 0 and 12 pass.
        return attribute.size>=0
    }

    protected override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    private class FlexPositionBottomParser : StyleParserBase<FlexPositionBottom>() {
        companion object {
            var instance = FlexPositionBottomParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexPositionBottom>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexPositionBottom) {
           styleSet.flexPositionBottom=attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexPositionBottom {
            return FlexPositionBottom(name,content,styleProvider)
        }
    }
}
