/*
 * Declares the flex-basis style as a Size with no overrides, so value parsing and checking come
 * from Size. What this type adds is a string-keyed pool and a private parser singleton that
 * creates instances, supplies that pool as its cache, and stores each result in the flexBasisStyle
 * slot of a StyleSet.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexBasisStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(name, cssValueText, styleProvider), Serializable {
    companion object {
        /**
         * The initial capacity of 256 is a sizing hint, not a limit on entries.
         */
        private val HEIGHTPOOL = ConcurrentHashMap<String, FlexBasisStyle>(256)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ParserHolder.instance
        }

        private const val serialVersionUID = 1L
    }

    private class ParserHolder : StyleParserBase<FlexBasisStyle>() {
        companion object {
            var instance: ParserHolder = ParserHolder()
        }

        override fun getStyleCache(): MutableMap<String, FlexBasisStyle>? = HEIGHTPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: FlexBasisStyle) {
            styleSet.flexBasisStyle = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexBasisStyle
                = FlexBasisStyle(name, content, styleProvider)
    }
}
