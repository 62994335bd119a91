/*
 * Plugs text alignment into the shared style parser framework, inheriting all value parsing from
 * Align. A private parser singleton, reached through obtainParser, creates TextAlign instances,
 * keeps them in a class-wide concurrent pool and stores a parsed result on StyleSet.textAlign.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * textAlign 样式, 对应为UI改动的style中的textAlign
 *
 */
class TextAlign(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Align(name, cssValueText, styleProvider), Serializable {


    companion object {

        private const val serialVersionUID: Long = 1L
        private val TEXTALIGNPOOL = ConcurrentHashMap<String, TextAlign>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TextAlignParser.instance
        }

        /**
         * Gives the nested parser access to the private pool, which it returns as its style cache;
         * the same map is returned every time, not a copy.
         */
        protected fun getTextAlignPool(): ConcurrentHashMap<String, TextAlign>
        {
            return TEXTALIGNPOOL
        }
    }

    private class TextAlignParser : StyleParserBase<TextAlign>() {
        companion object {
            var instance = TextAlignParser()
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextAlign {
            return TextAlign(name, content, styleProvider)
        }

        override fun getStyleCache(): MutableMap<String, TextAlign> {
            return TextAlign.getTextAlignPool()
        }

        override fun attachStyle(styleSet: StyleSet, attribute: TextAlign) {
            styleSet.textAlign = attribute
        }

    }
}
