/*
 * Declares the selected-state background color, inheriting all parsing from Color and adding a
 * dedicated pool and parser. The shared BackgroundSelectedColorParser from obtainParser uses
 * COLORPOOL as its cache. It builds BackgroundSelectedColor instances and assigns them to
 * StyleSet.backgroundSelectedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundSelectedColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val serialVersionUID = 1L

        private val COLORPOOL: ConcurrentHashMap<String, BackgroundSelectedColor> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> = BackgroundSelectedColorParser.parser
    }

    private class BackgroundSelectedColorParser : StyleParserBase<BackgroundSelectedColor>() {
        companion object {
            var parser = BackgroundSelectedColorParser()
        }

        override fun getStyleCache(): Map<String, BackgroundSelectedColor>? = BackgroundSelectedColor.COLORPOOL

        override fun attachStyle(styleSet: StyleSet, attribute: BackgroundSelectedColor) {
            // This assignment is the only place in the file that links the parsed style to a
            // StyleSet, and it replaces any earlier selected color there.
            styleSet.backgroundSelectedColor = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BackgroundSelectedColor {
            return BackgroundSelectedColor(name, content, styleProvider)
        }
    }
}
