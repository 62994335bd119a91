/*
 * Converts align-self CSS text into a YogaAlign, and registers a private parser that creates
 * FlexAlignSelfStyle objects, pools them, and assigns them to StyleSet.flexAlignSelf. Parsing
 * matches the same six keywords as the align-content and align-items classes. obtainParser returns
 * the single parser instance kept in the parser's companion.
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

open class FlexAlignSelfStyle constructor(name: String,
                                          cssValueText: String,
                                          styleProvider: IStyleProvider?) : AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {

    /**
     * Each branch compares the whole text exactly: "auto" gives AUTO and "baseline" gives
     * BASELINE. Anything else gives null, including uppercase, hyphenated or padded text such as
     * "flex-start".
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

    private class FlexAlignSelfStyleParser : StyleParserBase<FlexAlignSelfStyle>() {
        protected override fun getStyleCache(): Map<String, FlexAlignSelfStyle>? {
            return ALIGNPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexAlignSelfStyle) {
            // Only flexAlignSelf is set, so an align-self value affects just that field of the
            // StyleSet.
            styleSet.flexAlignSelf = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexAlignSelfStyle {
            return FlexAlignSelfStyle(name, content, styleProvider)
        }

        companion object {
            var instance = FlexAlignSelfStyleParser()
        }
    }

    companion object {
        /**
         * Separate pool of initial capacity 32, not shared with the other two alignment classes.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexAlignSelfStyle> = ConcurrentHashMap<String, FlexAlignSelfStyle>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexAlignSelfStyleParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
