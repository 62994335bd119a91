/*
 * Border width style that inherits all size parsing from Size. It adds a private parser that
 * creates BorderWidth objects, gives them a pool of their own, and assigns them to
 * StyleSet.borderWidth. Callers get that parser through obtainParser, which returns the single
 * instance held in the parser's companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

open class BorderWidth constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(name, cssValueText, styleProvider), Serializable {
    private class BorderWidthParser : StyleParserBase<BorderWidth>() {
        protected override fun getStyleCache(): Map<String, BorderWidth>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderWidth) {
            // Only the borderWidth field is set; no per-side width is touched here.
            styleSet.borderWidth = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderWidth {
            return BorderWidth(name, content, styleProvider)
        }

        companion object {
            var instance = BorderWidthParser()
        }
    }

    companion object {
        /**
         * Kept apart from Size's pool, so border width entries and plain size entries do not mix.
         */
        private val POOL: ConcurrentHashMap<String, BorderWidth> = ConcurrentHashMap<String, BorderWidth>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BorderWidthParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
