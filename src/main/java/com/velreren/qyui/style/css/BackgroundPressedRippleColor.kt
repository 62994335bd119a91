/*
 * Declares the pressed ripple background color. Values are parsed by the inherited Color logic,
 * and the class adds a separate pool and a parser. obtainParser returns the shared
 * BackgroundPressedRippleColorParser, whose cache is COLORPOOL, whose factory creates a
 * BackgroundPressedRippleColor, and whose attach step sets StyleSet.backgroundPressedRippleColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedRippleColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val serialVersionUID = 1L

        private val COLORPOOL: ConcurrentHashMap<String, BackgroundPressedRippleColor> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> = BackgroundPressedRippleColorParser.parser
    }

    private class BackgroundPressedRippleColorParser : StyleParserBase<BackgroundPressedRippleColor>() {
        companion object {
            var parser = BackgroundPressedRippleColorParser()
        }

        /**
         * Returns the pool typed as a read-only Map, so callers of this method get no way to add
         * entries through it.
         */
        override fun getStyleCache(): Map<String, BackgroundPressedRippleColor>? = BackgroundPressedRippleColor.COLORPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: BackgroundPressedRippleColor) {
            styleSet.backgroundPressedRippleColor = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BackgroundPressedRippleColor {
            return BackgroundPressedRippleColor(name, content, styleProvider)
        }
    }
}
