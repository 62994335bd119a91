/*
 * Maps a numeric code in style text onto Android's ImageView.ScaleType and stores it in a
 * StyleSet. parse recognises only the companion's string constants "0" to "5".
 * ImageScaleTypeParser gives StyleParserBase the POOL map, a factory for ImageScaleType objects,
 * and an attach step that writes styleSet.imageScaleType. obtainParser hands out its single
 * instance.
 */
package com.velreren.qyui.style.css

import android.widget.ImageView.ScaleType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.util.concurrent.ConcurrentHashMap

class ImageScaleType(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<ScaleType>(name, cssValueText, styleProvider) {
    override fun parse(cssValueText: String): ScaleType? {
        // Matching is on exact strings, so "3" gives FIT_XY, while " 3" or "03" falls through to
        // the default branch.
        return when (cssValueText) {
            CENTER_CROP -> {
                ScaleType.CENTER_CROP
            }
            FIT_CENTER -> {
                ScaleType.FIT_CENTER
            }
            CENTER_INSIDE -> {
                ScaleType.CENTER_INSIDE
            }
            FIT_XY -> {
                ScaleType.FIT_XY
            }
            FIT_END -> {
                ScaleType.FIT_END
            }
            FIT_START -> {
                ScaleType.FIT_START
            }
            else -> {
                // Unknown or empty text yields CENTER_CROP, the same result as code "0", so parse
                // never returns null.
                ScaleType.CENTER_CROP
            }
        }
    }

    private class ImageScaleTypeParser :
        StyleParserBase<ImageScaleType>() {
        override fun getStyleCache(): Map<String, ImageScaleType>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: ImageScaleType) {
            styleSet.imageScaleType = attribute
        }

        override fun createStyleInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): ImageScaleType {
            return ImageScaleType(name, content, styleProvider)
        }

        companion object {
            var instance = ImageScaleTypeParser()
        }
    }

    companion object {
        private const val CENTER_CROP = "0"
        private const val FIT_CENTER = "1"
        private const val CENTER_INSIDE = "2"
        private const val FIT_XY = "3"
        private const val FIT_END = "4"
        private const val FIT_START = "5"
        /**
         * This pool is built with no capacity argument, so it starts at ConcurrentHashMap's
         * default size rather than the 8 used by several other pools here.
         */
        private val POOL: ConcurrentHashMap<String, ImageScaleType> =
            ConcurrentHashMap()

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return ImageScaleTypeParser.instance
        }
    }
}
