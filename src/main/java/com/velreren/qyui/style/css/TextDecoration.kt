/*
 * Parses a text-decoration value into a Decoration and connects it to the style framework. Its
 * private parser singleton, reached through obtainParser, creates instances, caches them in a
 * concurrent pool and assigns them to StyleSet.textDecoration, while parse does the text-to-enum
 * mapping.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParserBase
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.utils.UILog
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextDecoration(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Decoration>(name, cssValueText, styleProvider), Serializable {

    companion object {

        private const val serialVersionUID: Long = 1L;

        private var TEXTDECORATIONPOOL = ConcurrentHashMap<String, TextDecoration>()

        /**
         * These keywords are compared against the raw value; "none" is never checked directly,
         * because any unmatched text already maps to NONE.
         */
        private const val TAG_NONE = "none"

        private var TAG_UNDERLINE = "underline"

        private var TAG_OVERLINE = "overline"

        private var TAG_THROUGHLINE = "line-through"

        @JvmStatic
        fun obtainParser(): StyleParserBase<*> {
            return TextDecorationParser.instance
        }
    }

    private class TextDecorationParser : StyleParserBase<TextDecoration>() {
        companion object {
            var instance = TextDecorationParser()
        }

        override fun createStyleInstance(name: String, content: String, styleProvider: IStyleProvider?): TextDecoration {
            return TextDecoration(name, content, styleProvider)
        }

        override fun getStyleCache(): MutableMap<String, TextDecoration> {
            return TEXTDECORATIONPOOL
        }

        override fun attachStyle(styleSet: StyleSet, attribute: TextDecoration) {
            styleSet.textDecoration = attribute
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares only the parsed Decoration, so name and source text are ignored. A side
        // left unparsed (empty text) falls back to AbsStyle's comparison.
        if (other is TextDecoration && valid() && other.valid()) return other.attribute.ordinal == attribute.ordinal
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Matching is exact and case-sensitive and takes a single keyword: "underline" gives
     * UNDERLINE, while "Underline", "underline line-through" or an empty string all fall through
     * to NONE, so this never returns null.
     */
    override fun parse(cssValueText: String): Decoration? {
        // This runs on every parse, so each decoration value is written to the error log.
        UILog.e("TextDecoration", cssValueText)
        return when {
            TextUtils.equals(TAG_UNDERLINE, cssValueText) -> {
                Decoration.UNDERLINE
            }
            TextUtils.equals(TAG_OVERLINE, cssValueText) -> {
                Decoration.OVERLINE
            }
            TextUtils.equals(TAG_THROUGHLINE, cssValueText) -> {
                Decoration.THROUGHLINE
            }
            else -> {
                Decoration.NONE
            }
        }
    }
}
