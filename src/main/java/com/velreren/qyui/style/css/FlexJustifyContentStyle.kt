/*
 * Translates justify-content keywords into YogaJustify values. It connects the type to a pooled,
 * private parser singleton that builds instances, offers the pool as its cache, and writes each
 * result to the flexJustifyContentStyle slot of a StyleSet. The class is open, so a subclass can
 * widen parse.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexJustifyContentStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<YogaJustify>(name, cssValueText, styleProvider), Serializable {

    override fun parse(cssValueText: String): YogaJustify? {
        // Five exact, case-sensitive underscore keywords are recognised: "space_between" gives
        // SPACE_BETWEEN, while "space-between", "space_evenly" or "CENTER" fall to else and yield
        // null.
        return when (cssValueText) {
            "flex_start" -> YogaJustify.FLEX_START
            "center" -> YogaJustify.CENTER
            "flex_end" -> YogaJustify.FLEX_END
            "space_between" -> YogaJustify.SPACE_BETWEEN
            "space_around" -> YogaJustify.SPACE_AROUND
            else -> null
        }
    }

    companion object {
        /**
         * This string-keyed pool of instances is shared by all callers, and 32 is only its initial
         * capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexJustifyContentStyle>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L
    }

    private class ParserHolder : StyleParserBase<FlexJustifyContentStyle>() {
        companion object {
            var instance: ParserHolder =
                ParserHolder()
        }

        override fun getStyleCache(): MutableMap<String, FlexJustifyContentStyle>? = (ALIGNPOOL)

        override fun attachStyle(styleSet: StyleSet, attribute: FlexJustifyContentStyle) {
            styleSet.flexJustifyContentStyle = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexJustifyContentStyle
                = FlexJustifyContentStyle(name, content, styleProvider)
    }
}
