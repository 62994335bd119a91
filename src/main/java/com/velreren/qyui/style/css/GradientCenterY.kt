/*
 * Reads the vertical centre of a gradient from style text as a Float and passes it into a
 * StyleSet. GradientCenterYParser gives StyleParserBase the POOL map, a factory creating
 * GradientCenterY objects, and an attach step that assigns styleSet.gradientCenterY. obtainParser
 * exposes the parser instance stored in its companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientCenterY(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    override fun valid(): Boolean {
        // Only the sign is tested, so -0.1 is rejected while 0 and 2.5 are both accepted.
        return attribute!! >= 0
    }

    override fun parse(cssValueText: String): Float? {
        // Mirrors GradientCenterX.parse: the text and 0.5f go to StringUtils.parseFloat, and its
        // result becomes the attribute.
        return StringUtils.parseFloat(cssValueText, .5f)
    }

    private class GradientCenterYParser :
        StyleParserBase<GradientCenterY>() {
        override fun getStyleCache(): Map<String, GradientCenterY>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: GradientCenterY) {
            styleSet.gradientCenterY = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): GradientCenterY {
            return GradientCenterY(name, content, styleProvider)
        }

        companion object {
            var instance = GradientCenterYParser()
        }
    }

    companion object {
        private val POOL: ConcurrentHashMap<String, GradientCenterY> =
            ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return GradientCenterYParser.instance
        }

        private const val serialVersionUID: Long = 1
    }
}
