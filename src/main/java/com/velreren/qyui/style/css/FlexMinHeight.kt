/*
 * Represents a minimum-height style whose value text is turned into a Sizing by Sizing.obtain. A
 * private parser singleton goes with it: the parser lends out a shared concurrent map as its style
 * cache, builds FlexMinHeight objects from a name, content text and optional provider, and stores
 * the result on StyleSet.flexMinHeight.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexMinHeight(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable{
    companion object {
        /**
         * As a const inside the companion this compiles to a static field of FlexMinHeight, which
         * is where Java serialization looks for it.
         */
        private const val serialVersionUID = 1L

        /**
         * Shared as the style cache by the parser; being a ConcurrentHashMap, it can be read and
         * written from several threads without extra locking.
         */
        private val POOL = ConcurrentHashMap<String, FlexMinHeight>(8)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexMinHeightParser.instance
        }
    }

    override fun valid(): Boolean {
        // Zero counts as valid and only a negative size fails, so a size of 0 passes while -1 does
        // not.
        return attribute.size>=0
    }

    protected override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    private class FlexMinHeightParser : StyleParserBase<FlexMinHeight>() {
        companion object {
            var instance = FlexMinHeightParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexMinHeight>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexMinHeight) {
           styleSet.flexMinHeight=attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexMinHeight {
            return FlexMinHeight(name,content,styleProvider)
        }
    }
}
