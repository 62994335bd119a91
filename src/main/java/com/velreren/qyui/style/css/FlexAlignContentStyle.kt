/*
 * Maps align-content CSS text to a Yoga YogaAlign value, and wires up a private parser that
 * creates these styles, pools them, and stores them in StyleSet.flexAlignContent. The same six
 * keywords and mapping appear in FlexAlignItemStyle and FlexAlignSelfStyle. The three classes
 * differ only in the StyleSet field they fill and the pool they use.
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

open class FlexAlignContentStyle constructor(name: String,
                                             cssValueText: String,
                                             styleProvider: IStyleProvider?) : AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {
    /**
     * Each branch is an exact, case-sensitive match using underscores rather than hyphens:
     * "flex_start" gives FLEX_START. By contrast, "flex-start", "Center" or " center" fall through
     * to null, as does any keyword outside the six, such as "space_between".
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

    private class FlexAlignContentStyleParser : StyleParserBase<FlexAlignContentStyle>() {
        protected override fun getStyleCache(): Map<String, FlexAlignContentStyle>? {
            return ALIGNPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexAlignContentStyle) {
            styleSet.flexAlignContent = attribute
        }

        protected override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexAlignContentStyle {
            return FlexAlignContentStyle(name, content, styleProvider)
        }

        companion object {
            var instance = FlexAlignContentStyleParser()
        }
    }

    companion object {
        /**
         * This class has its own pool, so align-content entries are not shared with the
         * align-items or align-self classes.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexAlignContentStyle> = ConcurrentHashMap<String, FlexAlignContentStyle>(32)
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexAlignContentStyleParser.instance
        }

        private const val serialVersionUID = 1L
    }
}
