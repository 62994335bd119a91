/*
 * Registers the pressed-state border width as its own style type, reusing all of BorderWidth's
 * parsing. A private Parser tells the base parser where built instances are cached, how to build
 * one and which StyleSet field receives it. obtainParser returns the single Parser created with
 * its companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderWidth(name: String, cssValueText: String, styleProvider: IStyleProvider?) : BorderWidth(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Shared map of built instances returned by getStyleCache; 32 is the starting capacity,
         * not a limit.
         */
        private var POOL = ConcurrentHashMap<String, PressBorderWidth>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return Parser.instance
        }
    }

    private class Parser : StyleParserBase<PressBorderWidth>() {
        override fun getStyleCache(): MutableMap<String, PressBorderWidth>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, styleInstance: PressBorderWidth) {
            styleSet.pressBorderWidth = styleInstance
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): PressBorderWidth {
            return PressBorderWidth(name, content, styleProvider)
        }

        companion object {
            var instance = Parser()
        }
    }
}
