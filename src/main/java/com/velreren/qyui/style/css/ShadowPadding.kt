/*
 * Gives the shadowPadding slot of StyleSet its own Padding subtype. Its parse goes straight to the
 * complete spacing syntax and yields a Spacing. A private Parser provides the base parser with the
 * POOL of built ShadowPadding instances, the constructor and the StyleSet assignment. obtainParser
 * returns that Parser's single instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Spacing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class ShadowPadding(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Padding(name, cssValueText, styleProvider), Serializable {

    /**
     * Calls parseCompletely directly with this style's property name and the raw text, instead of
     * the inherited parse.
     */
    override fun parse(cssValueText: String): Spacing? {
        return super.parseCompletely(mCssPropertyName, cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Holds built ShadowPadding instances for the base parser; 8 is only the starting
         * capacity.
         */
        private val POOL = ConcurrentHashMap<String, ShadowPadding>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return Parser.instance
        }
    }

    private class Parser : StyleParserBase<ShadowPadding>() {

        override fun getStyleCache(): MutableMap<String, ShadowPadding>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, styleInstance: ShadowPadding) {
            styleSet.shadowPadding = styleInstance
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): ShadowPadding {
            return ShadowPadding(name, content, styleProvider)
        }

        companion object {
            var instance = Parser()
        }
    }
}
