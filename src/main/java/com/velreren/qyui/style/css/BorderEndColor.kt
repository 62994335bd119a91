/*
 * Defines a Color subclass for the border end color with its own instance pool and a parser
 * singleton that assigns results to StyleSet.borderEndColor. It tightens validity: the inherited
 * check must pass and the parsed color must also be non-zero.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderEndColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        Color(name, cssValueText, styleProvider), Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
        private val COLORPOOL = ConcurrentHashMap<String, BorderEndColor>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BorderEndColorParser.instance
        }
    }

    /**
     * A value that parses to 0 therefore reports invalid even though the inherited check accepts
     * it.
     */
    override fun valid(): Boolean {
        return super.valid() && attribute.toInt() != 0
    }

    private class BorderEndColorParser : StyleParserBase<BorderEndColor>() {
        override fun getStyleCache(): MutableMap<String, BorderEndColor>? {
            return COLORPOOL
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderEndColor {
            return BorderEndColor(name, content, styleProvider)
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderEndColor) {
            styleSet.borderEndColor = attribute
        }

        companion object {
            var instance = BorderEndColorParser()
        }
    }
}
