/*
 * Parses a line-count style into an Int through StringUtils.parseInt. It connects to the framework
 * through a private parser singleton that pools instances and assigns them to StyleSet.textLines.
 * valid() then accepts only counts of one or more.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextLines(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1L
        private val POOL = ConcurrentHashMap<String, TextLines>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TextLinesParser.instance
        }
    }

    private class TextLinesParser : StyleParserBase<TextLines>() {
        companion object {
            var instance = TextLinesParser()
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextLines {
            return TextLines(name, content, styleProvider)
        }

        override fun getStyleCache(): MutableMap<String, TextLines> {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: TextLines) {
            styleSet.textLines = attribute
        }
    }

    override fun valid(): Boolean {
        // A count of 0 or any negative number is invalid. The !! throws when parse produced null,
        // so this check only works for text that parsed to a number.
        return attribute!! >= 1
    }

    override fun parse(cssValueText: String): Int? {
        return StringUtils.parseInt(cssValueText)
    }
}
