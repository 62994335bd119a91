/*
 * Defines a top position style whose value text is read into a Sizing through Sizing.obtain. A
 * private parser singleton shares one concurrent map as its style cache, creates FlexPositionTop
 * objects from a name, content and optional provider, and attaches them to
 * StyleSet.flexPositionTop.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionTop(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable{
    companion object {
        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, FlexPositionTop>(8)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexPositionTopParser.instance
        }
    }

    override fun valid(): Boolean {
        // Accepts 0 and above, so a size of 4 is valid while -4 fails.
        return attribute.size>=0
    }

    protected override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    private class FlexPositionTopParser : StyleParserBase<FlexPositionTop>() {
        companion object {
            var instance = FlexPositionTopParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexPositionTop>? {
            // Returns the same POOL map on every call, so all parsing done through this parser
            // shares one cache.
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexPositionTop) {
           styleSet.flexPositionTop=attribute
        }

        /**
         * Factory for new FlexPositionTop objects; the provider may be null, matching the
         * constructor's IStyleProvider? parameter.
         */
        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexPositionTop {
            return FlexPositionTop(name,content,styleProvider)
        }
    }
}
