/*
 * Models a left position style whose value text becomes a Sizing via Sizing.obtain. Its private
 * parser singleton shares one concurrent map as the style cache, makes FlexPositionLeft objects
 * from a name, content and optional provider, and places the result on StyleSet.flexPositionLeft.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionLeft(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable{
    companion object {
        private const val serialVersionUID = 1L

        /**
         * The initial capacity of 8 only sizes the starting table; the map keeps growing as more
         * entries are added.
         */
        private val POOL = ConcurrentHashMap<String, FlexPositionLeft>(8)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexPositionLeftParser.instance
        }
    }

    override fun valid(): Boolean {
        // Passes for a size of 0 or more, so 0 is accepted and -2 is not.
        return attribute.size>=0
    }

    protected override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    private class FlexPositionLeftParser : StyleParserBase<FlexPositionLeft>() {
        companion object {
            var instance = FlexPositionLeftParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexPositionLeft>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexPositionLeft) {
           // Overwrites any left style the StyleSet already had, so the last attached value wins.
           styleSet.flexPositionLeft=attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexPositionLeft {
            return FlexPositionLeft(name,content,styleProvider)
        }
    }
}
