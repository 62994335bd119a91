/*
 * Declares the pressed-state background color, reusing Color for parsing and adding only its own
 * pool and parser. obtainParser returns the single BackgroundPressedColorParser. That parser uses
 * COLORPOOL as its cache, creates BackgroundPressedColor instances and attaches them to
 * StyleSet.backgroundPressedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Initial capacity 32; the map grows as needed.
         */
        private val COLORPOOL: ConcurrentHashMap<String, BackgroundPressedColor> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> = BackgroundPressedColorParser.parser
    }

    private class BackgroundPressedColorParser : StyleParserBase<BackgroundPressedColor>() {
        companion object {
            /**
             * Held in a var, so reassigning it changes what obtainParser returns from then on.
             */
            var parser = BackgroundPressedColorParser()
        }

        override fun getStyleCache(): Map<String, BackgroundPressedColor>? = BackgroundPressedColor.COLORPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: BackgroundPressedColor) {
            styleSet.backgroundPressedColor = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BackgroundPressedColor {
            return BackgroundPressedColor(name, content, styleProvider)
        }
    }
}
