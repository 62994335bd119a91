/*
 * Declares Padding as an open Space style; PaddingParser, reached through obtainParser, constructs
 * Padding objects, gives the base parser the shared POOL as its cache and assigns results to
 * StyleSet.padding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

public open class Padding(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : Space(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Created once with the companion and shared by every parser call; 256 is a starting
         * capacity, not a limit.
         */
        private val POOL = ConcurrentHashMap<String, Padding>(256)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return PaddingParser.instance
        }
    }

    private class PaddingParser: StyleParserBase<Padding>() {
        companion object {
            var instance = PaddingParser()
        }

        override fun getStyleCache(): Map<String, Padding>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: Padding) {
            styleSet.padding = attribute
        }

        /**
         * Builds a plain Padding even though the class is open, so this parser never yields a
         * subclass.
         */
        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): Padding {
            return Padding(name, content, styleProvider)
        }
    }
}
