/*
 * Holds the alpha for a control's pressed state as a Float style: parse turns the value text into
 * a number through StringUtils, and the shared parser creates instances, caches them in a
 * concurrent pool and sets StyleSet.pressAlpha.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 控件按下态的透明度
 */
class PressAlpha(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Capacity 32 is an initial size only; the pool is not bounded by it.
         */
        private val POOL = ConcurrentHashMap<String, PressAlpha>(32)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return PressAlphaParser.instance
        }
    }

    override fun parse(cssValueText: String): Float? {
        // Uses 1f as the default argument of StringUtils.parseFloat; the number is returned as is,
        // with no clamping to any range.
        return StringUtils.parseFloat(cssValueText, 1f)
    }

    private class PressAlphaParser : StyleParserBase<PressAlpha>() {
        companion object {
            var instance = PressAlphaParser()
        }

        override fun getStyleCache(): Map<String, PressAlpha>? {
            return POOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: PressAlpha) {
            styleSet.pressAlpha = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): PressAlpha {
            return PressAlpha(name, content, styleProvider)
        }

    }
}
