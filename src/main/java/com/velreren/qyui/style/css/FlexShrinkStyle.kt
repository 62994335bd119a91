/*
 * Holds a flex-shrink value as a Float and provides the parser that creates, caches and attaches
 * it. ShrinkParser keeps instances in POOL and builds each one from the given name, text and
 * provider. It writes them to StyleSet.flexShrinkStyle, and obtainParser returns its shared
 * instance.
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
 * flex-shrink 属性，取值不小于 0 时有效
 */
class FlexShrinkStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Float>(name, cssValueText, styleProvider),
    Serializable {
    private class ShrinkParser : StyleParserBase<FlexShrinkStyle>() {

        protected override fun getStyleCache(): Map<String, FlexShrinkStyle>? = POOL

        protected override fun attachStyle(
            styleSet: StyleSet, attribute:
            FlexShrinkStyle
        ) {
            styleSet.flexShrinkStyle = attribute
        }

        protected override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexShrinkStyle {
            return FlexShrinkStyle(
                name, content, styleProvider
            )
        }

        companion object {
            var instance: ShrinkParser =
                ShrinkParser()
        }
    }

    /**
     * Zero passes and negatives fail, so a parsed 0 is valid and -1 is not.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    /**
     * Number conversion is left entirely to StringUtils.parseFloat. No range check happens here,
     * so the lower bound lives only in valid.
     */
    override fun parse(cssValueText: String): Float? {
        return StringUtils.parseFloat(cssValueText)
    }

    companion object {
        /**
         * The initial capacity of 8 is only a sizing hint, and the map grows as more entries are
         * cached.
         */
        private val POOL: ConcurrentHashMap<String, FlexShrinkStyle> =
            ConcurrentHashMap(8)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ShrinkParser.instance
        }
    }
}
