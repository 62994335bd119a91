/*
 * Holds a gradient angle read from style text as an Int and lets a StyleSet receive it. The
 * private GradientAngleParser gives StyleParserBase the POOL map, a factory that calls the
 * GradientAngle constructor, and an attach step that sets styleSet.gradientAngle. obtainParser
 * exposes that parser's shared instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientAngle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {
    override fun valid(): Boolean {
        // Any angle from 0 upward passes, so 0 and 270 are valid while -45 is not.
        return attribute!! >= 0
    }

    override fun parse(cssValueText: String): Int? {
        // Conversion is left entirely to StringUtils.parseInt, so what non-numeric text becomes
        // depends on that helper.
        return StringUtils.parseInt(cssValueText)
    }

    private class GradientAngleParser : StyleParserBase<GradientAngle>() {
        override fun getStyleCache(): Map<String, GradientAngle>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: GradientAngle) {
            styleSet.gradientAngle = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): GradientAngle {
            return GradientAngle(name, content, styleProvider)
        }

        companion object {
            var instance = GradientAngleParser()
        }
    }

    companion object {
        private val POOL: ConcurrentHashMap<String, GradientAngle> =
            ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return GradientAngleParser.instance
        }

        private const val serialVersionUID: Long = 1
    }
}
