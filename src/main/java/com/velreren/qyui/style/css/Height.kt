/*
 * Represents a height value and routes it into a StyleSet, inheriting all its parsing and
 * validation from Size. HeightParser gives StyleParserBase the HEIGHTPOOL map, a factory that
 * builds Height objects, and an attach step that sets styleSet.height. obtainParser returns that
 * parser's shared instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Height(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(
    name, cssValueText, styleProvider
), Serializable {
    private class HeightParser : StyleParserBase<Height>() {
        override fun getStyleCache(): Map<String, Height>? = HEIGHTPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: Height) {
            styleSet.height = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): Height {
            return Height(name, content, styleProvider)
        }

        companion object {
            var instance = HeightParser()
        }
    }

    companion object {
        /**
         * 8.shl(5) shifts 8 left by five bits, so this pool starts with capacity 256, larger than
         * any other pool in these files.
         */
        private val HEIGHTPOOL: ConcurrentHashMap<String, Height> =
            ConcurrentHashMap(8.shl(5))

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return HeightParser.instance
        }

        private const val serialVersionUID: Long = 1
    }
}
