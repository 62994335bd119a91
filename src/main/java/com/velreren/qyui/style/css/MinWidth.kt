/*
 * Declares MinWidth as a Size style with one shared parser that constructs MinWidth objects,
 * exposes MIN_WIDTH_POOL to the base parser as its cache, and sets StyleSet.minWidth to each
 * parsed result.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

public class MinWidth(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : Size(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Initial capacity 8 only sizes the table at first; ConcurrentHashMap grows as more
         * entries are added.
         */
        private val MIN_WIDTH_POOL = ConcurrentHashMap<String, MinWidth>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return MinWidthParser.instance
        }
    }

    private class MinWidthParser: StyleParserBase<MinWidth>() {
        companion object {
            var instance = MinWidthParser()
        }
        override fun getStyleCache(): Map<String, MinWidth>? {
            return MIN_WIDTH_POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: MinWidth) {
            // Replaces whatever min width the style set held before, so the last attached value
            // wins.
            styleSet.minWidth = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): MinWidth {
            return MinWidth(name, content, styleProvider)
        }
    }
}
