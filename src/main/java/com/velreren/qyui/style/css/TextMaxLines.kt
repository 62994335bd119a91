/*
 * Parses a maximum-line-count style into a non-negative Int. It connects to the framework through
 * a private parser singleton that pools instances and assigns them to StyleSet.textMaxLines.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.utils.UILog
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextMaxLines(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {

    companion object {
        private val TEXTMAXLINESPOOL = ConcurrentHashMap<String, TextMaxLines>(8)

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TextMaxLinesParser.instance
        }

        private var TAG = "TextMaxLines"
    }

    private class TextMaxLinesParser : StyleParserBase<TextMaxLines>() {
        companion object {
            var instance = TextMaxLinesParser()
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextMaxLines {
            return TextMaxLines(name, content, styleProvider)
        }

        override fun getStyleCache(): MutableMap<String, TextMaxLines> {
            return TEXTMAXLINESPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: TextMaxLines) {
            styleSet.textMaxLines = attribute
        }
    }

    override fun parse(cssValueText: String): Int? {
        return try {
            // isDigitsOnly rejects signs and spaces, so "-1" or " 3" give null. It returns true
            // for an empty string, which then fails inside toInt.
            if (TextUtils.isDigitsOnly(cssValueText)) {
                cssValueText.toInt()
            } else null
        } catch (e: Exception) {
            UILog.d(TAG, e)
            null
        }

    }
}
