/*
 * Defines the border color style as a Color subclass that changes only where instances are cached
 * and which StyleSet field receives them. Its private parser singleton gives StyleParserBase a
 * shared concurrent map, a factory for new BorderColor instances and a hook that assigns the
 * result to StyleSet.borderColor; parsing and validity are inherited unchanged.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        Color(name, cssValueText, styleProvider), Serializable {
    companion object {

        private const val serialVersionUID: Long = 1
        /**
         * Kept per class, apart from the pools of the other Color subclasses.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<BorderColor> {
            return BorderColorParser.instance
        }
    }

    private class BorderColorParser : StyleParserBase<BorderColor>() {
        override fun getStyleCache(): MutableMap<String, BorderColor>? {
            return COLORPOOL
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderColor {
            return BorderColor(name, content, styleProvider)
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderColor) {
            styleSet.borderColor = attribute
        }

        companion object {
            var instance = BorderColorParser()
        }
    }

}
