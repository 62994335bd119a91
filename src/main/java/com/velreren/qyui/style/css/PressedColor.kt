/*
 * Defines the pressed-state colour as a Color subtype that inherits its parsing unchanged, so it
 * differs from Color only in where it is cached and stored. Its private Parser gives the base
 * parser the shared POOL, a constructor call and the assignment to StyleSet.pressedColor, and
 * obtainParser exposes one shared Parser instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressedColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, PressedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return Parser.instance
        }
    }

    private class Parser : StyleParserBase<PressedColor>() {

        override fun getStyleCache(): MutableMap<String, PressedColor>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, styleInstance: PressedColor) {
            // Overwrites any pressedColor already attached to the same StyleSet.
            styleSet.pressedColor = styleInstance
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): PressedColor {
            return PressedColor(name, content, styleProvider)
        }

        companion object {
            var instance = Parser()
        }
    }
}
