/*
 * Turns a font weight keyword into an integer code and wires it into a StyleSet through a nested
 * parser. FontWeightParser extends StyleParserBase and gives it three things: a shared pool of
 * FontWeight instances, a factory that builds one from a name and value text, and a step that
 * stores the result in styleSet.fontWeight. obtainParser hands callers the single parser held in
 * the nested companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontWeight(
    name: String, cssValueText: String, styleProvider: IStyleProvider?
) : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {

    override fun parse(cssValueText: String): Int? {
        // Only the exact text "bold" yields 1. "normal", any other word, and differently cased
        // text such as "Bold" all yield 0.
        return when (cssValueText) {
            "normal" -> 0
            "bold" -> 1
            else -> 0
        }
    }

    private class FontWeightParser : StyleParserBase<FontWeight>() {
        override fun getStyleCache(): Map<String, FontWeight>? = FONTWEIGHTPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: FontWeight) {
            styleSet.fontWeight = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FontWeight {
            return FontWeight(name, content, styleProvider)
        }

        companion object {
            var instance = FontWeightParser()
        }
    }

    companion object {
        private var FONTWEIGHTPOOL: ConcurrentHashMap<String, FontWeight> = ConcurrentHashMap<String, FontWeight>(8)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FontWeightParser.instance
        }

        private const val serialVersionUID: Long = 1
    }
}
