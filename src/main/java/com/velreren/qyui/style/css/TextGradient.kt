/*
 * Parses a text gradient made of an angle and two colours into a GradientValue and exposes its
 * parts. The private parser singleton creates instances, pools them in a concurrent map and
 * assigns them to StyleSet.textGradient. Validity is tracked by mValid, which only a successful
 * three-token parse sets.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorParser
import java.util.concurrent.ConcurrentHashMap

class TextGradient(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<GradientValue>(name, cssValueText, styleProvider) {

    companion object {

        private val POOL = ConcurrentHashMap<String, TextGradient>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<TextGradient> {
            return TextGradientParser.instance
        }
    }

    private class TextGradientParser : StyleParserBase<TextGradient>() {
        companion object {
            var instance = TextGradientParser()
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextGradient {
            return TextGradient(name, content, styleProvider)
        }

        override fun getStyleCache(): MutableMap<String, TextGradient> {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: TextGradient) {
            styleSet.textGradient = attribute
        }
    }

    private var mValid = false

    /**
     * These getters use attribute!!, so they throw if parse returned null; check valid() before
     * reading them.
     */
    val angle: Int?
        get() = attribute!!.angle

    val startColor: Int
        get() = attribute!!.startColor

    val endColor: Int
        get() = attribute!!.endColor


    override fun valid(): Boolean {
        return mValid
    }

    // Expects "<angle> <startColor> <endColor>" separated by single spaces
    override fun parse(cssValueText: String): GradientValue? {
        // Splits on each single space and drops only trailing empty tokens: "90 #ff0000 #0000ff"
        // yields three tokens, while a doubled space leaves an empty middle token, giving four
        // tokens and failing the size check.
        val dot = Regex(" ").split(cssValueText, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (dot.size == 3) {
            // The angle is read through Sizing and truncated to an Int.
            val degree = Sizing.obtain(dot[0]).size.toInt()
            val start = ColorParser.parseColor(dot[1], 0)
            val end = ColorParser.parseColor(dot[2], 0)
            mValid = true
            return GradientValue(degree, start, endColor = end)
        }

        return null
    }
}
