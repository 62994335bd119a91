/*
 * Declares MaxWidth as a Size style; obtainParser returns one shared MaxWidthParser, which builds
 * instances, lends the concurrent MAX_WIDTH_POOL to the base parser as its cache and writes the
 * result to StyleSet.maxWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

public class MaxWidth(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : Size(name, cssValueText, styleProvider), Serializable {

    companion object {
        /**
         * Fixed id for Java serialization of MaxWidth objects.
         */
        private const val serialVersionUID = 1L

        private val MAX_WIDTH_POOL = ConcurrentHashMap<String, MaxWidth>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return MaxWidthParser.instance
        }
    }

    private class MaxWidthParser: StyleParserBase<MaxWidth>() {
        companion object {
            /**
             * Held in a var, so assigning a new parser here changes what every later obtainParser
             * call returns.
             */
            var instance = MaxWidthParser()
        }

        override fun getStyleCache(): Map<String, MaxWidth>? {
            return MAX_WIDTH_POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: MaxWidth) {
            styleSet.maxWidth = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): MaxWidth {
            return MaxWidth(name, content, styleProvider)
        }
    }
}
