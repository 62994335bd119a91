/*
 * Declares Margin as a Space style and gives it a single parser that creates Margin objects,
 * offers a shared concurrent pool as the style cache, and assigns each parsed result to
 * StyleSet.margin.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Margin(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : Space(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * 1024 is only the starting capacity, the largest among these pools; the map still grows
         * beyond it and supports access from several threads at once.
         */
        private val POOL = ConcurrentHashMap<String, Margin>(1024)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return MarginParser.instance
        }
    }

    private class MarginParser: StyleParserBase<Margin>() {
        companion object {
            var instance = MarginParser()
        }
        override fun getStyleCache(): Map<String, Margin>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: Margin) {
            styleSet.margin = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): Margin {
            return Margin(name, content, styleProvider)
        }
    }
}
