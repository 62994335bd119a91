/*
 * Defines a LineStyle subclass for border lines with its own instance pool and parser singleton.
 * Unlike the other border styles, its parser's attachStyle does nothing, so going through the
 * parser never writes a StyleSet field. The pool can be swapped with setPool.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderLine(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        LineStyle(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
        private var BORDERLINEPOOL = ConcurrentHashMap<String, BorderLine>(32)

        protected fun getPool(): ConcurrentHashMap<String, BorderLine> {
            return BORDERLINEPOOL
        }

        /**
         * Replaces the map outright; because getStyleCache reads BORDERLINEPOOL on each call, the
         * parser uses the new map from then on and entries in the old one are no longer reached
         * through it.
         */
        protected fun setPool(map: ConcurrentHashMap<String, BorderLine>) {
            BORDERLINEPOOL = map
        }

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BorderLineParser.instance
        }
    }

    private class BorderLineParser : StyleParserBase<BorderLine>() {
        override fun getStyleCache(): MutableMap<String, BorderLine>? {
            return BORDERLINEPOOL
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderLine {
            return BorderLine(name, content, styleProvider)
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderLine) {
            //ingnore
        }

        companion object {
            var instance = BorderLineParser()
        }
    }

}
