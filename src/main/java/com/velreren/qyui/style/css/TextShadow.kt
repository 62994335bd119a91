/*
 * Models a text-shadow style value: parse reads four space-separated tokens into x offset, y
 * offset, radius and color, and records success in a flag that valid reports. The nested parser
 * gives its base class a shared pool of instances, a constructor for new ones, and a step that
 * stores a result as the text shadow of a StyleSet.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextShadow(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<TextShadow>(name, cssValueText, styleProvider), Serializable {
    /**
     * Written only by parse; stays 0 until a four-token value is read.
     */
    var shadowLayerRadius: Float = 0f; private set
    var shadowLayerDx: Float = 0f;private set
    var shadowLayerDy: Float = 0f;private set
    var shadowLayerColor = 0;private set

    companion object {
        private val POOL = ConcurrentHashMap<String, TextShadow>(8)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TextShadowParser.instance
        }
    }

    /**
     * Set true only when all four tokens, including the color, parse.
     */
    private var mValid = false

    override fun toString(): String {
        return "TextShadow{" +
                "mShadowLayerRadius=" + shadowLayerRadius +
                ", mShadowLayerDx=" + shadowLayerDx +
                ", mShadowLayerDy=" + shadowLayerDy +
                ", mShadowLayerColor=" + shadowLayerColor +
                ", mValid=" + mValid +
                '}'
    }

    override fun valid(): Boolean {
        return mValid
    }

    /**
     * [shadow-x-offset] [shadow-y-offset] [radius] [color]
     */
    override fun parse(cssValueText: String): TextShadow? {
        // Splits on single spaces only, so "1 2  3 red" with a double space gives five tokens and
        // fails the size check.
        val textShadowValues = cssValueText.split(Regex(" ")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (textShadowValues.size == 4) {
            shadowLayerDx = Sizing.obtain(textShadowValues[0]).size
            shadowLayerDy = Sizing.obtain(textShadowValues[1]).size
            // If the color then fails, these three values stay filled while the style still reads
            // as invalid.
            shadowLayerRadius = Sizing.obtain(textShadowValues[2]).size
            // A null from ColorParser returns here, before mValid is set.
            shadowLayerColor = ColorParser.parseColor(textShadowValues[3]) ?: return this
            mValid = true
        }
        // Returns this even on failure, so callers must check valid.
        return this
    }

    private class TextShadowParser : StyleParserBase<TextShadow>() {
        override fun getStyleCache(): MutableMap<String, TextShadow>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: TextShadow) {
             styleSet.textShadow = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextShadow {
            return TextShadow(name, content, styleProvider)
        }

        companion object TextShadowParserCompanion {
            var instance: TextShadowParser = TextShadowParser()
        }
    }
}
