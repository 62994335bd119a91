/*
 * Reads the horizontal centre of a gradient from style text as a Float and hands it to a StyleSet.
 * GradientCenterXParser supplies StyleParserBase with the POOL map, a factory for new
 * GradientCenterX objects, and an attach step that writes styleSet.gradientCenterX. obtainParser
 * returns the one parser kept in its companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientCenterX(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    override fun valid(): Boolean {
        // A negative centre fails validation, while 0, 0.5 and values above 1 all pass, because no
        // upper bound is checked.
        return attribute!! >= 0
    }

    override fun parse(cssText: String): Float? {
        // Unlike the Int-valued styles in these files, this helper call also receives 0.5f beside
        // the text. GradientCenterY makes the same call.
        return StringUtils.parseFloat(cssText, .5f)
    }

    private class GradientCenterXParser :
        StyleParserBase<GradientCenterX>() {
        override fun getStyleCache(): Map<String, GradientCenterX>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: GradientCenterX) {
            styleSet.gradientCenterX = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): GradientCenterX {
            return GradientCenterX(name, content, styleProvider)
        }

        companion object {
            var instance = GradientCenterXParser()
        }
    }

    companion object {
        private val POOL: ConcurrentHashMap<String, GradientCenterX> =
            ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return GradientCenterXParser.instance
        }

        private const val serialVersionUID: Long = 1
    }
}
