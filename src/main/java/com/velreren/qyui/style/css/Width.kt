/*
 * Gives Size's parsing a distinct type for widths: the nested parser keeps a pool of Width
 * instances, builds new ones on request, and stores each result as the width of a StyleSet.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Width(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Size(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Holds only Width instances, so cached entries fit the width slot without a cast.
         */
        private val POOL = ConcurrentHashMap<String, Width>(256)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return WidthParser.instance
        }
    }

    private class WidthParser : StyleParserBase<Width>() {
        override fun getStyleCache(): MutableMap<String, Width>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: Width) {
            styleSet.width = attribute
        }

        /**
         * Must build a Width, since both the pool and the attach step are typed to it.
         */
        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): Width {
            return Width(name, content, styleProvider)
        }

        companion object WidthParserCompanion {
            var instance: WidthParser = WidthParser()
        }
    }

}
