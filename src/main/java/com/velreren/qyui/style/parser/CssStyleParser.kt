/*
 * Maps a CSS-like property name and its value text to a style object by choosing a parser and
 * letting it resolve the value. parseStyle is the entry point. It calls findStyle, which tries
 * exact flex names, then first-match prefix rules, then the remaining exact names, and hands the
 * chosen parser the style set, the theme's provider manager and the raw text. A null or invalid
 * result is wrapped, with a CssParserInfo snapshot, into a CssParserException for logging, while a
 * name with no parser is reported to ClinicReporter. The reportErrors flag lives in the companion
 * object, so every parser instance shares it.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils

import androidx.annotation.Keep

import com.velreren.qyui.context.UIContext
import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BackgroundColor
import com.velreren.qyui.style.css.BackgroundGradientColor
import com.velreren.qyui.style.css.BackgroundPressedColor
import com.velreren.qyui.style.css.BackgroundPressedRippleColor
import com.velreren.qyui.style.css.BackgroundSelectedColor
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.css.BorderColor
import com.velreren.qyui.style.css.BorderEndColor
import com.velreren.qyui.style.css.BorderGradientAngle
import com.velreren.qyui.style.css.BorderLine
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.BorderStartColor
import com.velreren.qyui.style.css.BorderWidth
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.EndColor
import com.velreren.qyui.style.css.FlexAlignContentStyle
import com.velreren.qyui.style.css.FlexAlignItemStyle
import com.velreren.qyui.style.css.FlexAlignSelfStyle
import com.velreren.qyui.style.css.FlexAspectRatioStyle
import com.velreren.qyui.style.css.FlexBasisStyle
import com.velreren.qyui.style.css.FlexDirectionStyle
import com.velreren.qyui.style.css.FlexDisplayStyle
import com.velreren.qyui.style.css.FlexGrowStyle
import com.velreren.qyui.style.css.FlexJustifyContentStyle
import com.velreren.qyui.style.css.FlexMaxHeight
import com.velreren.qyui.style.css.FlexMinHeight
import com.velreren.qyui.style.css.FlexOrderStyle
import com.velreren.qyui.style.css.FlexOverFlowStyle
import com.velreren.qyui.style.css.FlexPositionBottom
import com.velreren.qyui.style.css.FlexPositionLeft
import com.velreren.qyui.style.css.FlexPositionRight
import com.velreren.qyui.style.css.FlexPositionTop
import com.velreren.qyui.style.css.FlexPositionTypeStyle
import com.velreren.qyui.style.css.FlexShrinkStyle
import com.velreren.qyui.style.css.FlexWrapStyle
import com.velreren.qyui.style.css.FontColor
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.GradientAngle
import com.velreren.qyui.style.css.GradientCenterX
import com.velreren.qyui.style.css.GradientCenterY
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.ImageScaleType
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.InnerAlign
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.PressAlpha
import com.velreren.qyui.style.css.PressBorderColor
import com.velreren.qyui.style.css.PressBorderRadius
import com.velreren.qyui.style.css.PressBorderWidth
import com.velreren.qyui.style.css.PressedColor
import com.velreren.qyui.style.css.SelectedColor
import com.velreren.qyui.style.css.ShadowPadding
import com.velreren.qyui.style.css.StartColor
import com.velreren.qyui.style.css.TextAlign
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.css.TouchPadding
import com.velreren.qyui.style.css.VideoScaleType
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.provider.IStyleProviderManager
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.utils.UILog

/**
 * Holds no instance fields; the only shared state is the companion's reportErrors flag, so
 * separate instances still affect each other's logging.
 */
class CssStyleParser {

    /**
     * CssParserInfo takes styleSet before theme, so the arguments are deliberately passed in
     * swapped order; keep this mapping in step if either signature changes.
     */
    private fun createParserInfo(
        theme: Theme?,
        styleSet: StyleSet?,
        propertyName: String,
        cssJson: Map<String, *>?
    ): CssParserInfo {
        return CssParserInfo(styleSet, theme, propertyName, cssJson)
    }

    /**
     * Returns null when the name or value is empty (no lookup and no report), when no parser
     * matches, or when the parser returns null or throws. A non-null style whose valid() is false
     * is still returned as is; only the logging path below reacts to it.
     */
    @Throws(CssParserException::class) fun parseStyle(
        theme: Theme?,
        styleSet: StyleSet?,
        propertyName: String,
        cssValueText: String,
        cssJson: Map<String, *>?
    ): AbsStyle<*>? {
        var ret: AbsStyle<*>? = null
        // TextUtils.isEmpty counts both null and zero length as empty, so a value made only of
        // spaces passes this check and reaches the parser.
        if (!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(cssValueText)) {
            val provider = findStyle(propertyName)
            // Without a theme this stays null, and the parser receives no provider manager.
            var styleManager: IStyleProviderManager? = null
            if (theme != null) {
                styleManager = theme.styleProviderManager
            }
            if (provider != null) {
                // Holds any parser exception so it becomes the cause of the wrapped error instead
                // of escaping parseStyle.
                var ex: Exception? = null
                try {
                    // This runs before resolveStyle so the parser sees the flag. A missing theme
                    // counts as persistent (true), and a null styleSet skips the assignment
                    // entirely.
                    styleSet?.isOpenAttributeCache = (theme?.persistent ?: true)
                    ret = provider.resolveStyle(styleSet, styleManager, propertyName, cssValueText)
                } catch (e: Exception) {
                    ex = e
                }
                // A null result and a result whose valid() is false are both treated as failure;
                // ex is null here when the parser returned without throwing.
                if (ret == null || !ret.valid()) {
                    val parserInfo = createParserInfo(theme, styleSet, propertyName, cssJson)
                    // The message is the info's toString followed by the style's own text, or "
                    // attribute:null" when nothing came back. For example, key width with a null
                    // result gives "CssParserInfo(styleSet=..., key='width', content=...,
                    // theme=...)  attribute:null".
                    val e = CssParserException(
                        "$parserInfo${ret ?: " attribute:null"}", ex
                    )
                    // Attached after construction so code that receives e can read the key, the
                    // source map and the theme name and version.
                    e.cssParserInfo = parserInfo
                    // The first failure is only recorded; later ones are logged in debug builds.
                    if (reportErrors || !UIContext.isDebug()) {
                        reportErrors = false
                    } else {
                        UILog.d("CssStyleParser error", e)
                    }
                }
            } else {
                // Unknown names are reported in release builds too, and the report carries the
                // source map; the value text appears only in the log line below.
                ClinicReporter.reportSuspicious(
                    TAG, createParserInfo(theme, styleSet, propertyName, cssJson)
                )
                UILog.e(TAG, "Worning: unknow css ", propertyName, "  value:", cssValueText)
            }
        }
        return ret
    }

    /**
     * Shortcut for callers with no theme, style set or source map. No provider manager is passed,
     * the cache flag is not touched, and failure info holds only the key.
     */
    @Throws(CssParserException::class) fun parse(
        propertyName: String,
        cssValueText: String
    ): AbsStyle<*>? {
        return parseStyle(null, null, propertyName, cssValueText, null)
    }

    @Keep data class CssParserInfo(
        val styleSet: StyleSet?,
        val theme: Theme?,
        val key: String,
        val content: Map<String, *>?
    ) {
        /**
         * Computed from theme on each read, and null when no theme was given.
         */
        val themeName: String?
            get() = theme?.name
        val themeVersion: String?
            get() = theme?.version

        /**
         * Overrides the data-class default. The trailing space separates this text from the style
         * text appended after it in the exception message.
         */
        override fun toString(): String {
            return "CssParserInfo(styleSet=$styleSet, key='$key', content=$content, theme=$theme) "
        }
    }

    /**
     * Carries a message and an optional cause; cssParserInfo stays null unless the creator assigns
     * it.
     */
    @Keep class CssParserException(s: String, e: Throwable? = null) :
        RuntimeException(s, e) {
        /**
         * Mutable so it can be set after construction, as parseStyle does.
         */
        var cssParserInfo: CssParserInfo? = null
    }

    companion object {
        private const val TAG = "Res_CssStyleParser"
        /**
         * Starts true and is cleared by the first failed resolution in the process; nothing in
         * this class sets it back to true.
         */
        private var reportErrors = true

        /**
         * Exact-match table for layout names, checked before the prefix rules because the prefix
         * rules would otherwise catch some of these names. For example, "align-self" would go to
         * Align via "al", and "min_height" would go to MinWidth via "mi". Names mix hyphens and
         * underscores and must match exactly.
         */
        private fun findFlexStyle(propertyName: String): StyleParserBase<*>? {
            return when (propertyName) {
                "aspect-ratio" -> {
                    return FlexAspectRatioStyle.obtainParser()
                }
                "align-self" -> {
                    return FlexAlignSelfStyle.obtainParser()
                }
                "direction" -> {
                    return FlexDirectionStyle.obtainParser()
                }
                "shrink" -> {
                    return FlexShrinkStyle.obtainParser()
                }
                "min_height" -> {
                    // Uses an underscore, unlike the hyphenated "min-width" that the prefix rules
                    // send to MinWidth.
                    return FlexMinHeight.obtainParser()
                }
                "over-flow" -> {
                    return FlexOverFlowStyle.obtainParser()
                }
                "grow" -> {
                    return FlexGrowStyle.obtainParser()
                }
                "wrap" -> {
                    return FlexWrapStyle.obtainParser()
                }
                "position-top" -> {
                    return FlexPositionTop.obtainParser()
                }
                "basis" -> {
                    return FlexBasisStyle.obtainParser()
                }
                "order" -> {
                    return FlexOrderStyle.obtainParser()
                }
                "justify-content" -> {
                    return FlexJustifyContentStyle.obtainParser()
                }
                "position-bottom" -> {
                    return FlexPositionBottom.obtainParser()
                }
                "align-items" -> {
                    return FlexAlignItemStyle.obtainParser()
                }
                "align-content" -> {
                    return FlexAlignContentStyle.obtainParser()
                }
                "max_height" -> {
                    // No prefix or default entry matches "max_height", so this table is its only
                    // route to a parser.
                    return FlexMaxHeight.obtainParser()
                }
                "position-left" -> {
                    return FlexPositionLeft.obtainParser()
                }
                "position-type" -> {
                    return FlexPositionTypeStyle.obtainParser()
                }
                "position-right" -> {
                    return FlexPositionRight.obtainParser()
                }
                "display" -> {
                    return FlexDisplayStyle.obtainParser()
                }
                else -> null
            }
        }

        // Exact flex names first, then prefix matches, then the remaining exact names.
        private fun findStyle(propertyName: String): StyleParserBase<*>? {
            val style: StyleParserBase<*>? = findFlexStyle(propertyName)
            // Returns the first non-null lookup; a name that none of the three recognise gives
            // null, which parseStyle reports as unknown.
            return style ?: findByPrefix(propertyName) ?: findDefaultStyle(propertyName)
        }

        /**
         * Exact names tried last. Because findByPrefix runs first, most of these entries are never
         * reached: "height" matches "h" and "border-end-color" matches "border-end". Of the names
         * listed, only "text-color" and "video-scale-type" get past every prefix rule and are
         * resolved here.
         */
        private fun findDefaultStyle(propertyName: String): StyleParserBase<*>? {
            return when (propertyName) {
                "include-font-padding" -> {
                    return IncludeFontPadding.obtainParser()
                }
                "text-shadow" -> {
                    return TextShadow.obtainParser()
                }
                "text_lines", "text-lines" -> {
                    return TextMaxLines.obtainParser()
                }
                "font-color" -> {
                    return FontColor.obtainParser()
                }
                "font-style" -> {
                    return FontStyle.obtainParser()
                }
                "background-gradient-color" -> {
                    return BackgroundGradientColor.obtainParser()
                }
                "inner-align" -> {
                    return InnerAlign.obtainParser()
                }
                "max-width" -> {
                    return MaxWidth.obtainParser()
                }
                "font-size" -> {
                    return FontSize.obtainParser()
                }
                "text-gradient" -> {
                    return TextGradient.obtainParser()
                }
                "line-space" -> {
                    return TextLineSpace.obtainParser()
                }
                "height" -> {
                    return Height.obtainParser()
                }
                "press-border-color" -> {
                    return PressBorderColor.obtainParser()
                }
                "press-border-width" -> {
                    return PressBorderWidth.obtainParser()
                }
                "margin" -> {
                    return Margin.obtainParser()
                }
                "border-start-color" -> {
                    return BorderStartColor.obtainParser()
                }
                "gradient-angle" -> {
                    return GradientAngle.obtainParser()
                }
                "shadow" -> {
                    return BackgroundShadow.obtainParser()
                }
                "min-width" -> {
                    return MinWidth.obtainParser()
                }
                "center-x" -> {
                    return GradientCenterX.obtainParser()
                }
                "center-y" -> {
                    return GradientCenterY.obtainParser()
                }
                "padding" -> {
                    return Padding.obtainParser()
                }
                "press-border-radius" -> {
                    return PressBorderRadius.obtainParser()
                }
                "background-selected-color" -> {
                    return BackgroundSelectedColor.obtainParser()
                }
                "fixed-lines" -> {
                    return TextLines.obtainParser()
                }
                "align" -> {
                    return Align.obtainParser()
                }
                "color" -> {
                    return Color.obtainParser()
                }
                "font-family" -> {
                    return FontFamily.obtainParser()
                }
                "width" -> {
                    return Width.obtainParser()
                }
                "background-press-ripple-color" -> {
                    return BackgroundPressedRippleColor.obtainParser()
                }
                "border-color" -> {
                    return BorderColor.obtainParser()
                }
                "border-style" -> {
                    return BorderLine.obtainParser()
                }
                "border-width" -> {
                    return BorderWidth.obtainParser()
                }
                "text-decoration" -> {
                    return TextDecoration.obtainParser()
                }
                "video-scale-type" -> {
                    // Reached because no prefix rule begins with "v".
                    return VideoScaleType.obtainParser()
                }
                "end-color" -> {
                    return EndColor.obtainParser()
                }
                "font-weight" -> {
                    return FontWeight.obtainParser()
                }
                "background-color" -> {
                    return BackgroundColor.obtainParser()
                }
                "press-alpha" -> {
                    return PressAlpha.obtainParser()
                }
                "press-color" -> {
                    return PressedColor.obtainParser()
                }
                "text-align" -> {
                    return TextAlign.obtainParser()
                }
                "text-color" -> {
                    // Shares FontColor with "font-color". It is reached because no prefix rule
                    // begins with "text-c".
                    return FontColor.obtainParser()
                }
                "selected-color" -> {
                    return SelectedColor.obtainParser()
                }
                "border-radius" -> {
                    return BorderRadius.obtainParser()
                }
                "touch-padding" -> {
                    return TouchPadding.obtainParser()
                }
                "start-color" -> {
                    return StartColor.obtainParser()
                }
                "shadow-padding" -> {
                    return ShadowPadding.obtainParser()
                }
                "background-press-color" -> {
                    return BackgroundPressedColor.obtainParser()
                }
                "imgmode" -> {
                    return ImageScaleType.obtainParser()
                }
                "border-end-color" -> {
                    return BorderEndColor.obtainParser()
                }
                "border-gradient-angle" -> {
                    return BorderGradientAngle.obtainParser()
                }
                else -> null
            }
        }

        /**
         * Rules are checked top to bottom and the first match wins, so a short prefix takes any
         * name that begins with it, listed or not. Every name that starts with "h" goes to Height,
         * and every name that starts with "co" goes to Color. Moving a rule can therefore change
         * which parser handles existing names.
         */
        private fun findByPrefix(propertyName: String): StyleParserBase<*>? {
            return when {
                propertyName.startsWith("wi") -> {
                    Width.obtainParser()
                }
                // A one-letter prefix, so any name starting with h reaches Height unless the flex
                // table matched it first.
                propertyName.startsWith("h") -> {
                    Height.obtainParser()
                }
                // "font-si" must differ from "font-st" and "font-f" lower down. They diverge at
                // the seventh or sixth character, so their order among themselves does not matter.
                propertyName.startsWith("font-si") -> {
                    FontSize.obtainParser()
                }
                propertyName.startsWith("mar") -> {
                    Margin.obtainParser()
                }
                propertyName.startsWith("co") -> {
                    Color.obtainParser()
                }
                propertyName.startsWith("al") -> {
                    Align.obtainParser()
                }
                propertyName.startsWith("text-l") -> {
                    TextMaxLines.obtainParser()
                }
                propertyName.startsWith("text_l") -> {
                    TextMaxLines.obtainParser()
                }
                // "pa" catches "padding" but not the "press-..." names, which start with "pr".
                propertyName.startsWith("pa") -> {
                    Padding.obtainParser()
                }
                // "background-press-..." names pass this rule and "background-g", because their
                // eleventh character is p, and reach the press rules further down.
                propertyName.startsWith("background-c") -> {
                    BackgroundColor.obtainParser()
                }
                propertyName.startsWith("background-g") -> {
                    BackgroundGradientColor.obtainParser()
                }
                propertyName.startsWith("inn") -> {
                    InnerAlign.obtainParser()
                }
                propertyName.startsWith("border-r") -> {
                    BorderRadius.obtainParser()
                }
                propertyName.startsWith("font-w") -> {
                    FontWeight.obtainParser()
                }
                propertyName.startsWith("border-w") -> {
                    BorderWidth.obtainParser()
                }
                propertyName.startsWith("border-c") -> {
                    BorderColor.obtainParser()
                }
                propertyName.startsWith("inc") -> {
                    IncludeFontPadding.obtainParser()
                }
                // Must stay longer than "border-s"; otherwise it would also take
                // "border-start-color" from the "border-start" rule below.
                propertyName.startsWith("border-sty") -> {
                    BorderLine.obtainParser()
                }
                propertyName.startsWith("li") -> {
                    TextLineSpace.obtainParser()
                }
                propertyName.startsWith("se") -> {
                    SelectedColor.obtainParser()
                }
                propertyName.startsWith("text-a") -> {
                    TextAlign.obtainParser()
                }
                propertyName.startsWith("font-c") -> {
                    FontColor.obtainParser()
                }
                propertyName.startsWith("touch-p") -> {
                    TouchPadding.obtainParser()
                }
                propertyName.startsWith("font-f") -> {
                    FontFamily.obtainParser()
                }
                // Would also catch "min_height", but the flex table runs first and gives that name
                // FlexMinHeight.
                propertyName.startsWith("mi") -> {
                    MinWidth.obtainParser()
                }
                propertyName.startsWith("press-c") -> {
                    PressedColor.obtainParser()
                }
                propertyName.startsWith("text-d") -> {
                    TextDecoration.obtainParser()
                }
                propertyName.startsWith("background-press-c") -> {
                    BackgroundPressedColor.obtainParser()
                }
                propertyName.startsWith("background-press-r") -> {
                    BackgroundPressedRippleColor.obtainParser()
                }
                propertyName.startsWith("font-st") -> {
                    FontStyle.obtainParser()
                }
                // "fi" catches "fixed-lines", which maps to TextLines, not TextMaxLines.
                propertyName.startsWith("fi") -> {
                    TextLines.obtainParser()
                }
                propertyName.startsWith("background-s") -> {
                    BackgroundSelectedColor.obtainParser()
                }
                propertyName.startsWith("max-w") -> {
                    MaxWidth.obtainParser()
                }
                propertyName.startsWith("imgm") -> {
                    ImageScaleType.obtainParser()
                }
                // The "press-border-..." names pass "press-c" and "press-a" because they continue
                // with "b", so their three rules can sit in any order relative to those.
                propertyName.startsWith("press-border-w") -> {
                    PressBorderWidth.obtainParser()
                }
                propertyName.startsWith("press-border-c") -> {
                    PressBorderColor.obtainParser()
                }
                propertyName.startsWith("press-border-r") -> {
                    PressBorderRadius.obtainParser()
                }
                propertyName.startsWith("press-a") -> {
                    PressAlpha.obtainParser()
                }
                propertyName.startsWith("text-sh") -> {
                    TextShadow.obtainParser()
                }
                propertyName.startsWith("shadow-p") -> {
                    ShadowPadding.obtainParser()
                }
                // An exact comparison, not a prefix. Names like "shadowx" fall through to
                // findDefaultStyle, find no entry and end as unknown, while "shadow-padding" is
                // taken one rule above.
                propertyName == "shadow" -> {
                    BackgroundShadow.obtainParser()
                }
                propertyName.startsWith("start-co") -> {
                    StartColor.obtainParser()
                }
                propertyName.startsWith("end-co") -> {
                    EndColor.obtainParser()
                }
                propertyName.startsWith("center-x") -> {
                    GradientCenterX.obtainParser()
                }
                propertyName.startsWith("center-y") -> {
                    GradientCenterY.obtainParser()
                }
                propertyName.startsWith("gradient-a") -> {
                    GradientAngle.obtainParser()
                }
                // "border-start-color" passes "border-sty" above because it reads "sta" at that
                // point, so it arrives here.
                propertyName.startsWith("border-start") -> {
                    BorderStartColor.obtainParser()
                }
                propertyName.startsWith("border-end") -> {
                    BorderEndColor.obtainParser()
                }
                propertyName.startsWith("border-gradi") -> {
                    BorderGradientAngle.obtainParser()
                }
                // No other rule shares the "text-g" start, so this rule's position among the
                // "text-" rules does not affect the result.
                propertyName.startsWith("text-gradi") -> {
                    TextGradient.obtainParser()
                }
                else -> null
            }
        }
    }
}
