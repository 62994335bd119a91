/*
 * Reuses BorderColor's value handling for the border colour of a pressed control, adding its own
 * pool and a shared parser that creates PressBorderColor objects, offers the pool as the base
 * parser's cache and writes the result to StyleSet.pressBorderColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 控件按下态的边框颜色
 */
class PressBorderColor(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : BorderColor(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        private val POOL = ConcurrentHashMap<String, PressBorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return PressBorderColorParser.instance
        }
    }

    private class PressBorderColorParser : StyleParserBase<PressBorderColor>() {
        companion object {
            var instance = PressBorderColorParser()
        }

        override fun getStyleCache(): Map<String, PressBorderColor>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: PressBorderColor) {
            // Sets only the pressed-state field; this parser does not touch the style set's
            // ordinary border colour.
            styleSet.pressBorderColor = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): PressBorderColor {
            // Always a new object here; any reuse through the pool is left to the base parser.
            return PressBorderColor(name, content, styleProvider)
        }

    }
}
