/*
 * Defines the start colour as a Color subtype that adds one rule: a value parsed to 0 is not
 * valid. Its private Parser gives the base parser the POOL cache, the constructor and the
 * StyleSet.startColor slot, and obtainParser returns that Parser's single instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class StartColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    override fun valid(): Boolean {
        // Both checks must pass, so text that Color accepts but that resolves to 0 still fails
        // valid.
        return super.valid() && attribute != 0
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, StartColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return Parser.instance
        }
    }

    private class Parser : StyleParserBase<StartColor>() {

        override fun getStyleCache(): MutableMap<String, StartColor>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, styleInstance: StartColor) {
            styleSet.startColor = styleInstance
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): StartColor {
            return StartColor(name, content, styleProvider)
        }

        companion object {
            var instance = Parser()
        }
    }
}
