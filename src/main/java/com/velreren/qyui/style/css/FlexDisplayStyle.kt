/*
 * Turns the keywords flex and none into YogaDisplay values. The style is backed by a pooled,
 * private parser singleton that builds instances, shares the pool as its cache, and assigns each
 * result to the flexDisplayStyle slot of a StyleSet.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDisplayStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<YogaDisplay>(name, cssValueText, styleProvider), Serializable {
    companion object {
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexDisplayStyle>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L
    }

    private class ParserHolder : StyleParserBase<FlexDisplayStyle>() {
        companion object {
            var instance: ParserHolder =
                ParserHolder()
        }

        /**
         * Returns the companion's ConcurrentHashMap itself rather than a copy, so every parser
         * call works on one shared, thread-safe map.
         */
        override fun getStyleCache(): MutableMap<String, FlexDisplayStyle>? = (ALIGNPOOL)

        override fun attachStyle(styleSet: StyleSet, attribute: FlexDisplayStyle) {
            styleSet.flexDisplayStyle = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexDisplayStyle
                = FlexDisplayStyle(name, content, styleProvider)
    }

    /**
     * Only the two exact keywords are recognised, and any other text, such as "block" or "Flex",
     * yields null.
     */
    override fun parse(cssValueText: String): YogaDisplay? {
        return when (cssValueText) {
            "flex" -> YogaDisplay.FLEX
            "none" -> YogaDisplay.NONE
            else -> null
        }
    }
}
