/*
 * Maps an alignment keyword to an Aligning value and connects the style to the parser.
 * obtainParser returns one shared AlignParser. That parser uses the static ALIGNPOOL as its cache,
 * builds Align instances from a name and content, and stores a finished Align into StyleSet.align.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Aligning
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class Align(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Aligning>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Keyed by String; 32 is only an initial capacity hint, and the map grows past it.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, Align> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> = AlignParser.parser
    }

    /**
     * Matching is exact and case-sensitive with no trimming, so "center" gives CENTER while
     * "Center" or " center" gives null.
     */
    override fun parse(cssValueText: String): Aligning? {
        return when (cssValueText) {
            "center" -> Aligning.CENTER
            "left" -> Aligning.LEFT
            "right" -> Aligning.RIGHT
            "top" -> Aligning.TOP
            "bottom" -> Aligning.BOTTOM
            else -> null
        }
    }

    private class AlignParser : StyleParserBase<Align>() {
        companion object {
            var parser = AlignParser()
        }

        override fun getStyleCache(): Map<String, Align>? = Align.ALIGNPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: Align) {
            styleSet.align = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): Align {
            return Align(name, content, styleProvider)
        }
    }

}
