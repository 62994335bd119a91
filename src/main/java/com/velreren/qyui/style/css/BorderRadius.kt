/*
 * Parses a border radius value into a Cornering, either from one size or from up to four
 * per-corner sizes in the order left-top, right-top, right-bottom, left-bottom. parse() delegates
 * to the protected parseCompletely, which subclasses of this open class can also call, and the
 * radii and radius getters read the resulting Cornering. A private parser singleton pools
 * instances in a shared concurrent map and assigns them to StyleSet.borderRadius.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Cornering
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ArrayUtils
import com.velreren.qyui.utils.StringUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderRadius(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        AbsStyle<Cornering>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
        private val BORDERRADIUSPOOL = ConcurrentHashMap<String, BorderRadius>(64)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return BorderRadiusParser.instance
        }

        protected fun getPool(): ConcurrentHashMap<String, BorderRadius> {
            return BORDERRADIUSPOOL
        }
    }


    val radii: FloatArray?
        get() = attribute.radii

    override fun parse(cssValueText: String): Cornering? {
        return parseCompletely(cssValueText)
    }

    val radius: Float?
        get() = attribute.radius

    protected fun parseCompletely(cssValueText: String): Cornering? {
        // An empty value yields null; a value of only spaces also ends in null, since the split
        // drops trailing empty tokens and leaves an empty array.
        if (StringUtils.isEmpty(cssValueText)) {
            return null
        }
        //过滤空白字符
        val list = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        val strings = list.toTypedArray()
        if (!ArrayUtils.isEmpty(strings)) {
            // A single token builds the Cornering from that one Sizing instead of four corner
            // values.
            if (strings.size == 1) {
                val sizing = Sizing.parse(strings[0])
                return Cornering(sizing)
            } else {
                // Corners not given stay Sizing.UNSUPPORT, so "4px 8px" sets leftTop to 4px and
                // rightTop to 8px and leaves both bottom corners unsupported.
                var leftBottom = Sizing.UNSUPPORT
                var rightBottom = leftBottom
                var rightTop = leftBottom
                var leftTop = leftBottom
                var index = 0
                for (s in strings) {
                    val trimString = s.trim { it <= ' ' }
                    // Inner empty tokens from repeated spaces are skipped without advancing index,
                    // so "8px  4px" still puts 4px in rightTop.
                    if (!StringUtils.isEmpty(trimString)) {
                        val sizing = Sizing.parse(trimString)
                        if (index == 0) {
                            leftTop = sizing
                        }
                        if (index == 1) {
                            rightTop = sizing
                        }
                        if (index == 2) {
                            rightBottom = sizing
                        }
                        if (index == 3) {
                            leftBottom = sizing
                        }
                        // Tokens past the fourth are parsed but match no corner, so they are
                        // ignored.
                        index++
                    }
                }
                return Cornering(leftTop, rightTop, rightBottom, leftBottom)
            }
        }
        return null
    }

    private class BorderRadiusParser : StyleParserBase<BorderRadius>() {
        override fun getStyleCache(): MutableMap<String, BorderRadius>? {
            return BORDERRADIUSPOOL
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): BorderRadius {
            return BorderRadius(name, content, styleProvider)
        }

        override fun attachStyle(styleSet: StyleSet, attribute: BorderRadius) {
            styleSet.borderRadius = attribute
        }

        companion object {
            var instance = BorderRadiusParser()
        }
    }

}
