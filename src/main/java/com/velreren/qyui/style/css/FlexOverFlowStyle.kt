/*
 * Maps overflow text to Yoga's YogaOverflow enum through a fixed keyword table. It registers a
 * private parser singleton whose shared map acts as the style cache, whose factory builds
 * FlexOverFlowStyle objects and whose attach step stores one on StyleSet.flexOverFlowStyle. The
 * class is open, so a subclass may override parse to change the keyword mapping.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexOverFlowStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<YogaOverflow>(name, cssValueText, styleProvider), Serializable{
    companion object {
        private const val serialVersionUID = 1L

        private val ALIGNPOOL = ConcurrentHashMap<String, FlexOverFlowStyle>(32)


        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return FlexOverFlowStyleParser.instance
        }
    }

    /**
     * Matching is exact and case-sensitive with no trimming, so "hidden" gives HIDDEN while
     * "Hidden" or " hidden" falls through to null.
     */
    protected override fun parse(cssValueText: String): YogaOverflow? {
        if ("visible" ==cssValueText) {
            return YogaOverflow.VISIBLE
        } else if ("hidden" ==cssValueText) {
            return YogaOverflow.HIDDEN
        } else if ("scroll" ==cssValueText) {
            return YogaOverflow.SCROLL
        }
        // Any keyword outside the three, such as "auto", yields null here.
        return null
    }

    private class FlexOverFlowStyleParser : StyleParserBase<FlexOverFlowStyle>() {
       companion object {
            var instance = FlexOverFlowStyleParser()
        }

        override fun getStyleCache(): MutableMap<String, FlexOverFlowStyle>? {
            return ALIGNPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: FlexOverFlowStyle) {
           // Replaces whatever overflow style the StyleSet held before, so the last attached value
           // wins.
           styleSet.flexOverFlowStyle=attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexOverFlowStyle {
            return FlexOverFlowStyle(name,content,styleProvider)
        }
    }
}
