/*
 * Turns a border line keyword into a Line value; unlike the other styles here, its parser keeps no
 * cache and writes nothing to the StyleSet, so it only builds LineStyle instances.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Line
import java.io.Serializable

/**
 * 虚线方式
 * dashed
 * dotted
 */
open class LineStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Line>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return LineStyleParser.instance
        }
    }

    /**
     * Matching is exact and case-sensitive: "dashed" gives DASHED, "dotted" gives DOTTED, and any
     * other text, such as "solid" or "Dashed", falls back to SOLID.
     */
    override fun parse(cssValueText: String): Line? {
        return when (cssValueText) {
            "dashed" -> Line.DASHED
            "dotted" -> Line.DOTTED
            else -> Line.SOLID
        }
    }

    /**
     * parse never returns Line.UNKNOWN, so this check fails only when the attribute holds UNKNOWN
     * from elsewhere; a null attribute also passes, since only UNKNOWN is rejected.
     */
    override fun valid(): Boolean {
        return attribute != Line.UNKNOWN
    }

    private class LineStyleParser : StyleParserBase<LineStyle>() {
        companion object {
            var instance = LineStyleParser()
        }

        override fun getStyleCache(): Map<String, LineStyle>? {
            return null
        }

        override fun attachStyle(styleSet: StyleSet, attribute: LineStyle) {
            // A line style is not stored on the style set
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): LineStyle {
            return LineStyle(name, content, styleProvider)
        }
    }

}
