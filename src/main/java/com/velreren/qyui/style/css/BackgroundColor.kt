/*
 * Declares the background-color style. All value parsing is inherited from Color, and this type
 * only adds its own pool and parser. obtainParser returns the shared BackgroundColorParser, whose
 * cache is COLORPOOL, whose factory builds a BackgroundColor, and whose attach step writes it into
 * StyleSet.backgroundColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Separate from the pressed, selected and ripple pools, so cached background colors live
         * in their own map; 128 is an initial capacity, not a limit.
         */
        private val COLORPOOL: ConcurrentHashMap<String, BackgroundColor> = ConcurrentHashMap(128)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> = BackgroundColorParser.parser
    }

    private class BackgroundColorParser : StyleParserBase<BackgroundColor>() {
        companion object {
            var parser = BackgroundColorParser()
        }

        override fun getStyleCache(): Map<String, BackgroundColor>? = BackgroundColor.COLORPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: BackgroundColor) {
            styleSet.backgroundColor = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BackgroundColor {
            return BackgroundColor(name, content, styleProvider)
        }
    }
}
