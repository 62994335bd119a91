/*
 * Makes the selected-state colour a distinct style type on top of Color, with no parsing of its
 * own. A private Parser supplies the base parser's three hooks: the shared POOL cache,
 * construction from name, content and provider, and the write to StyleSet.selectedColor.
 * obtainParser is the only way to reach that Parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class SelectedColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, SelectedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return Parser.instance
        }
    }

    private class Parser : StyleParserBase<SelectedColor>() {

        override fun getStyleCache(): MutableMap<String, SelectedColor>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, styleInstance: SelectedColor) {
            // Replaces whatever selectedColor the StyleSet already held.
            styleSet.selectedColor = styleInstance
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): SelectedColor {
            return SelectedColor(name, content, styleProvider)
        }

        companion object {
            var instance = Parser()
        }
    }
}
