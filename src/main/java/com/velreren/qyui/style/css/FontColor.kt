/*
 * Specialises Color for text color. It reuses Color's parsing and adds a stricter validity check.
 * Its private ColorParser caches instances in its own COLORPOOL and stores them in
 * StyleSet.fontColor, and obtainParser returns the shared parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontColor(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    :    Color(name, cssValueText, styleProvider), Serializable  {

    /**
     * Adds one rule to Color's own check: the resulting value must not be 0. A value of 0 is
     * therefore rejected even when Color would accept it.
     */
    override fun valid(): Boolean {
        return super.valid() && attribute != 0
    }

    private class ColorParser : StyleParserBase<FontColor>() {
        override fun getStyleCache(): Map<String, FontColor>? = COLORPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: FontColor) {
            styleSet.fontColor = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?)
        : FontColor {
            return FontColor(name, content, styleProvider)
        }

        companion object {
            var instance: ColorParser = ColorParser()
        }
    }

    companion object {
        /**
         * This map is private to FontColor, so cached font colors live apart from other Color
         * subclasses handled here.
         */
        private val COLORPOOL = ConcurrentHashMap<String, FontColor>(32)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ColorParser.instance
        }
    }
}
