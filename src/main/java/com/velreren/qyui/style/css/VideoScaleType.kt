/*
 * Maps a video scale setting to one of two string codes, with anything other than the fit-end code
 * falling back to the default; the nested parser pools instances and stores them as the video
 * scale type of a StyleSet.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import java.util.concurrent.ConcurrentHashMap

class VideoScaleType(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<String>(name, cssValueText, styleProvider) {
    companion object {
        const val DEFAULT = "0"
        const val FIT_END = "1"

        private val POOL = ConcurrentHashMap<String, VideoScaleType>()
        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return VideoScaleTypeParser.instance
        }
    }
    override fun parse(cssValueText: String): String? {
       // Exact match only: "1" yields FIT_END, while "2", " 1", an empty string or "0" all yield
       // DEFAULT, so no value is ever rejected.
       return when (cssValueText) {
           "1" -> FIT_END
           else -> DEFAULT
       }
    }

    private class VideoScaleTypeParser : StyleParserBase<VideoScaleType>() {
        override fun getStyleCache(): MutableMap<String, VideoScaleType>? = POOL

        override fun attachStyle(styleSet: StyleSet, attribute: VideoScaleType) {
            styleSet.videoScaleType = attribute
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): VideoScaleType {
            return VideoScaleType(name, content, styleProvider)
        }

        companion object VideoScaleTypeParserCompanion {
            var instance: VideoScaleTypeParser = VideoScaleTypeParser()
        }
    }
}
