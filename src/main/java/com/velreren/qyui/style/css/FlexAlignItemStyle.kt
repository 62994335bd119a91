/*
 * Turns align-items CSS text into a YogaAlign, and provides a private parser that builds
 * FlexAlignItemStyle objects, keeps them in this class's pool, and assigns them to
 * StyleSet.flexAlignItem. Callers reach the parser only through obtainParser, which returns the
 * instance held in its companion.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

open class FlexAlignItemStyle constructor(name: String,
                                          cssValueText: String,
                                          styleProvider: IStyleProvider?) : AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {

    /**
     * Matching is exact and case-sensitive with underscore spellings, covering six keywords from
     * "auto" to "baseline". For example, "stretch" yields STRETCH, while "flex-end", an empty
     * string or "space_around" all return null.
     */
    protected override fun parse(cssValueText: String): YogaAlign? {
        val value: YogaAlign?
        value = if (cssValueText == "auto") {
            YogaAlign.AUTO
        } else if (cssValueText == "flex_start") {
            YogaAlign.FLEX_START
        } else if (cssValueText == "center") {
            YogaAlign.CENTER
        } else if (cssValueText == "flex_end") {
            YogaAlign.FLEX_END
        } else if (cssValueText == "stretch") {
            YogaAlign.STRETCH
        } else if (cssValueText == "baseline") {
            YogaAlign.BASELINE
        } else {
            null
        }
        return value
    }

    private class FlexAlignItemStyleParser : StyleParserBase<FlexAlignItemStyle>() {
        protected override fun getStyleCache(): Map<String, FlexAlignItemStyle>? {
            return ALIGNPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexAlignItemStyle) {
            // Only the flexAlignItem field is written here; flexAlignContent and flexAlignSelf are
            // left as they are.
            styleSet.flexAlignItem = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexAlignItemStyle {
            return FlexAlignItemStyle(name, content, styleProvider)
        }

        companion object {
            var instance = FlexAlignItemStyleParser()
        }
    }

    companion object {
        /**
         * Pool of initial capacity 32, separate from the align-content and align-self pools, so
         * identical text in those properties is cached independently.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexAlignItemStyle> = ConcurrentHashMap<String, FlexAlignItemStyle>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexAlignItemStyleParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
