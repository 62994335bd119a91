/*
 * Parses a border gradient angle as a plain integer and keeps instances in a shared pool through a
 * private parser singleton. The parser supplies a factory for new instances and stores results in
 * StyleSet.borderGradientAngle; valid() accepts only non-negative parsed values.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderGradientAngle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
        private val POOL = ConcurrentHashMap<String, BorderGradientAngle>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BorderGradientAngleParser.instance
        }
    }

    /**
     * Zero and positive values pass: a value parsed as -45 fails while 90 passes, and no upper
     * bound is checked, so 400 is also valid.
     */
    override fun valid(): Boolean {
        return attribute.toInt() >= 0
    }

    /**
     * Whatever StringUtils.parseInt returns is kept as is; no unit suffix or range is handled
     * here.
     */
    override fun parse(cssValueText: String): Int? {
        return StringUtils.parseInt(cssValueText)

    }

    private class BorderGradientAngleParser : StyleParserBase<BorderGradientAngle>() {
        override fun getStyleCache(): MutableMap<String, BorderGradientAngle>? {
            return POOL
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderGradientAngle {
            return BorderGradientAngle(name, content, styleProvider)
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderGradientAngle) {
            styleSet.borderGradientAngle = attribute
        }

        companion object {
            var instance = BorderGradientAngleParser()
        }
    }
}
