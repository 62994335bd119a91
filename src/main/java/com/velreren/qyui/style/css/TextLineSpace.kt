/*
 * Registers the line-spacing style with the parser framework and inherits all value parsing from
 * Size. The private parser singleton returned by obtainParser creates instances, caches them in
 * TEXTLINESPACEPOOL and assigns a parsed one to StyleSet.textLineSpace.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextLineSpace(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(name, cssValueText, styleProvider), Serializable {

    companion object {


        /**
         * This concurrent map is handed to the parser as its style cache; it lives in the
         * companion, so every instance shares it.
         */
        private var TEXTLINESPACEPOOL = ConcurrentHashMap<String, TextLineSpace>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TextLineSpaceParser.instance
        }
    }

    private class TextLineSpaceParser : StyleParserBase<TextLineSpace>() {
        companion object {
            var instance = TextLineSpaceParser()
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextLineSpace {
            return TextLineSpace(name, content, styleProvider)
        }

        override fun getStyleCache(): MutableMap<String, TextLineSpace> {
            return TEXTLINESPACEPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: TextLineSpace) {
            styleSet.textLineSpace = attribute
        }
    }
}
