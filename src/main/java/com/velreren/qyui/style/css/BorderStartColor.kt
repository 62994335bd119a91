/*
 * Color style that reads its value through Color's text parsing but also rejects a parsed value of
 * 0. A private parser subclass builds BorderStartColor objects and stores them in the
 * borderStartColor field of a StyleSet. That parser is reached only through obtainParser, and it
 * uses this class's own pool as its cache rather than Color's.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class BorderStartColor constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    // a color value of 0 counts as not set
    override fun valid(): Boolean {
        return super.valid() && attribute != 0
    }

    /**
     * Fills in the three hooks StyleParserBase asks for: the cache to use, the StyleSet field to
     * write, and how to construct an instance from a name, content text and provider.
     */
    private class BorderStartColorParser : StyleParserBase<BorderStartColor>() {
        protected override fun getStyleCache(): Map<String, BorderStartColor>? {
            return COLORPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderStartColor) {
            styleSet.borderStartColor = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderStartColor {
            return BorderStartColor(name, content, styleProvider)
        }

        companion object {
            var instance = BorderStartColorParser()
        }
    }

    companion object {
        /**
         * Initial capacity 32; a concurrent map, so it can be read and written from several
         * threads without extra locking.
         */
        private val COLORPOOL: ConcurrentHashMap<String, BorderStartColor> = ConcurrentHashMap<String, BorderStartColor>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BorderStartColorParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
