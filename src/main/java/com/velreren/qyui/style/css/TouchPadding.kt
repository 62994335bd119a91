/*
 * Reuses all parsing from Padding under a separate type whose nested parser keeps its own pool and
 * stores results as the touch padding of a StyleSet, apart from ordinary padding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.util.concurrent.ConcurrentHashMap

class TouchPadding(name: String, cssValueText: String, styleProvider: IStyleProvider?): Padding(name, cssValueText, styleProvider) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Holds only TouchPadding instances, so the parser's cache never hands back a plain
         * Padding.
         */
        private val POOL = ConcurrentHashMap<String, TouchPadding>(256)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TouchPaddingParser.instance
        }
    }

    private class TouchPaddingParser : StyleParserBase<TouchPadding>() {
        override fun getStyleCache(): MutableMap<String, TouchPadding>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: TouchPadding) {
             styleSet.touchPadding = attribute
        }

        /**
         * Builds a TouchPadding rather than a Padding, so the inherited parsing runs on the
         * subclass.
         */
        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TouchPadding {
            return TouchPadding(name, content, styleProvider)
        }

        companion object TouchPaddingParserCompanion {
            var instance: TouchPaddingParser = TouchPaddingParser()
        }
    }
}
