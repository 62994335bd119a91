/*
 * Turns a CSS position-type value into a Yoga position type and supplies the parser that registers
 * it. parse maps the text to the value. PositionTypeParser fills in the StyleParserBase hooks: it
 * hands over the shared ALIGNPOOL cache, builds new FlexPositionTypeStyle instances and stores a
 * finished one in StyleSet.flexPositionType. obtainParser is the public entry point and returns
 * the shared parser instance.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * RELATIVE或者是ABSOLUTE
 *
 */
open class FlexPositionTypeStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<YogaPositionType>(name, cssValueText, styleProvider),
    Serializable {
    private class PositionTypeParser : StyleParserBase<FlexPositionTypeStyle>() {

        /**
         * Reads the companion map on every call, so all users of this parser share one cache.
         */
        protected override fun getStyleCache(): Map<String, FlexPositionTypeStyle>? = ALIGNPOOL

        protected override fun attachStyle(
            styleSet: StyleSet, attribute:
            FlexPositionTypeStyle
        ) {
            styleSet.flexPositionType = attribute
        }

        protected override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexPositionTypeStyle {
            return FlexPositionTypeStyle(name, content, styleProvider)
        }

        companion object {
            var instance: PositionTypeParser =
                PositionTypeParser()
        }
    }

    /**
     * Matching is exact and case-sensitive. "relative" and "absolute" map to Yoga values, while
     * "Absolute", " relative" or any other text give null.
     */
    override fun parse(cssValueText: String): YogaPositionType? {
        return if ("relative" == cssValueText) {
            YogaPositionType.RELATIVE
        } else if (
            "absolute" == cssValueText
        ) YogaPositionType.ABSOLUTE else null
    }

    companion object {
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexPositionTypeStyle> =
            ConcurrentHashMap(32)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return PositionTypeParser.instance
        }
    }
}
