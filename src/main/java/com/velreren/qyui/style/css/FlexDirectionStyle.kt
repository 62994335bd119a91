/*
 * Maps a fixed set of flex-direction keywords to YogaFlexDirection values. It pairs that mapping
 * with a pooled, private parser singleton that creates instances, offers the pool as its cache,
 * and stores each result in the flexDirectionStyle slot of a StyleSet. The class is open, so
 * subclasses can override parse to accept other spellings.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<YogaFlexDirection>(name, cssValueText, styleProvider)
        , Serializable {

    override fun parse(cssValueText: String): YogaFlexDirection? {
        // Matching is exact and case-sensitive, and only the underscore forms are listed:
        // "row_reverse" gives ROW_REVERSE, while "row-reverse" or "Row" fall to else and yield
        // null.
        return when (cssValueText) {
            "column" -> YogaFlexDirection.COLUMN
            "column_reverse" -> YogaFlexDirection.COLUMN_REVERSE
            "row" -> YogaFlexDirection.ROW
            "row_reverse" -> YogaFlexDirection.ROW_REVERSE
            else -> null
        }
    }

    companion object {
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexDirectionStyle>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L
    }

    private class ParserHolder : StyleParserBase<FlexDirectionStyle>() {
        companion object {
            var instance: ParserHolder = ParserHolder()
        }

        override fun getStyleCache(): MutableMap<String, FlexDirectionStyle>? = ALIGNPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: FlexDirectionStyle) {
            styleSet.flexDirectionStyle = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexDirectionStyle
                = FlexDirectionStyle(name, content, styleProvider)
    }
}
