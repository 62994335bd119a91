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
 * Maps a style property name and its raw value text to an AbsStyle by picking a parser from fixed
 * name tables. Lookup is by exact string or prefix only, with no trimming or case folding.
 */
class CssStyleParser {

    private fun createParserInfo(
        theme: Theme?,
        styleSet: StyleSet?,
        propertyName: String,
        cssJson: Map<String, *>?
    ): CssParserInfo {
        return CssParserInfo(styleSet, theme, propertyName, cssJson)
    }

    /**
     * Returns null when either text is empty or the name has no parser. Despite the declared
     * CssParserException, nothing is rethrown: a resolver failure or an invalid result only leads
     * to reporting or logging, and the result is returned as is, so it can be non-null yet fail
     * valid().
     */
    @Throws(CssParserException::class) fun parseStyle(
        theme: Theme?,
        styleSet: StyleSet?,
        propertyName: String,
        cssValueText: String,
        cssJson: Map<String, *>?
    ): AbsStyle<*>? {
        var ret: AbsStyle<*>? = null
        // An empty name or value skips lookup, reporting and logging, and yields null.
        if (!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(cssValueText)) {
            val provider = findStyle(propertyName)
            // Without a theme the resolver gets a null provider manager.
            var styleManager: IStyleProviderManager? = null
            if (theme != null) {
                styleManager = theme.styleProviderManager
            }
            if (provider != null) {
                var ex: Exception? = null
                try {
                    // Set before resolving so the resolver sees the cache mode. With no theme the
                    // cache is opened, and with no styleSet the call is skipped.
                    styleSet?.setOpenAttributeCache(theme?.isPersistent ?: true)
                    ret = provider.resolveStyle(styleSet, styleManager, propertyName, cssValueText)
                } catch (e: Exception) {
                    // Kept only as the cause of the exception built below. It never escapes this
                    // method.
                    ex = e
                }
                // Covers both a thrown resolver exception, which leaves ret null, and a style that
                // resolved but reports itself invalid.
                if (ret == null || !ret.valid()) {
                    val parserInfo = createParserInfo(theme, styleSet, propertyName, cssJson)
                    // The message is the parser info text followed by the style's own text, or "
                    // attribute:null" when nothing was resolved.
                    val e = CssParserException(
                        "$parserInfo${ret ?: " attribute:null"}", ex
                    )
                    e.cssParserInfo = parserInfo
                    // The first failure is only recorded; later ones are logged in debug builds.
                    if (reportErrors || !UIContext.isDebug()) {
                        // The flag lives in the companion object, so it is shared by every parser
                        // instance and is never set back to true. In release builds nothing is
                        // logged at all. In debug builds the first failure after start only clears
                        // the flag, and every later one is logged.
                        reportErrors = false
                    } else {
                        UILog.d("CssStyleParser error", e)
                    }
                }
            } else {
                // An unknown name is reported and logged even in release builds. This differs from
                // a parse failure, which is never reported.
                ClinicReporter.instance.reportSuspicious(
                    TAG, createParserInfo(theme, styleSet, propertyName, cssJson)
                )
                UILog.e(TAG, "Worning: unknow css ", propertyName, "  value:", cssValueText)
            }
        }
        return ret
    }

    @Throws(CssParserException::class) fun parse(
        propertyName: String,
        cssValueText: String
    ): AbsStyle<*>? {
        // Convenience form with no theme, style set or source JSON. The provider manager is
        // therefore null and the attribute cache call is skipped.
        return parseStyle(null, null, propertyName, cssValueText, null)
    }

    @Keep data class CssParserInfo(
        val styleSet: StyleSet?,
        val theme: Theme?,
        val key: String,
        val content: Map<String, *>?
    ) {
        /**
         * Both are null when no theme was supplied.
         */
        val themeName: String?
            get() = theme?.name
        val themeVersion: String?
            get() = theme?.version

        /**
         * Theme is printed last, and the trailing space separates this text from what the failure
         * message appends after it.
         */
        override fun toString(): String {
            return "CssParserInfo(styleSet=$styleSet, key='$key', content=$content, theme=$theme) "
        }
    }

    @Keep class CssParserException(s: String, e: Throwable? = null) :
        RuntimeException(s, e) {
        /**
         * Filled in after construction. It stays null on any instance not built by parseStyle.
         */
        var cssParserInfo: CssParserInfo? = null
    }

    companion object {
        private const val TAG = "Res_CssStyleParser"
        /**
         * Starts true and is only ever cleared, which suppresses exactly one debug log per
         * process.
         */
        private var reportErrors = true

        /**
         * Exact names only. These run before the prefix table, which would otherwise take
         * "align-self", "align-items" and "align-content" as Align through "al", and "min_height"
         * as MinWidth through "mi".
         */
        private fun findFlexStyle(propertyName: String): StyleParserBase<*>? {
            return when (propertyName) {
                "aspect-ratio" -> {
                    return FlexAspectRatioStyle.getParser()
                }
                "align-self" -> {
                    return FlexAlignSelfStyle.getParser()
                }
                "direction" -> {
                    return FlexDirectionStyle.getParser()
                }
                "shrink" -> {
                    return FlexShrinkStyle.getParser()
                }
                "min_height" -> {
                    return FlexMinHeight.getParser()
                }
                "over-flow" -> {
                    return FlexOverFlowStyle.getParser()
                }
                "grow" -> {
                    return FlexGrowStyle.getParser()
                }
                "wrap" -> {
                    return FlexWrapStyle.getParser()
                }
                "position-top" -> {
                    return FlexPositionTop.getParser()
                }
                "basis" -> {
                    return FlexBasisStyle.getParser()
                }
                "order" -> {
                    return FlexOrderStyle.getParser()
                }
                "justify-content" -> {
                    return FlexJustifyContentStyle.getParser()
                }
                "position-bottom" -> {
                    return FlexPositionBottom.getParser()
                }
                "align-items" -> {
                    return FlexAlignItemStyle.getParser()
                }
                "align-content" -> {
                    return FlexAlignContentStyle.getParser()
                }
                "max_height" -> {
                    return FlexMaxHeight.getParser()
                }
                "position-left" -> {
                    return FlexPositionLeft.getParser()
                }
                "position-type" -> {
                    return FlexPositionTypeStyle.getParser()
                }
                "position-right" -> {
                    return FlexPositionRight.getParser()
                }
                "display" -> {
                    return FlexDisplayStyle.getParser()
                }
                else -> null
            }
        }

        // Exact flex names first, then prefix matches, then the remaining exact names.
        private fun findStyle(propertyName: String): StyleParserBase<*>? {
            val style: StyleParserBase<*>? = findFlexStyle(propertyName)
            // Through this path, every findDefaultStyle entry except "text-color" and
            // "video-scale-type" is already caught by a prefix or by the exact "shadow" case.
            // Those two are the only entries in that table that decide a lookup.
            return style ?: findByPrefix(propertyName) ?: findDefaultStyle(propertyName)
        }

        /**
         * Exact-name table, consulted only after flex names and prefixes have all returned null.
         */
        private fun findDefaultStyle(propertyName: String): StyleParserBase<*>? {
            return when (propertyName) {
                "include-font-padding" -> {
                    return IncludeFontPadding.getParser()
                }
                "text-shadow" -> {
                    return TextShadow.getParser()
                }
                "text_lines", "text-lines" -> {
                    return TextMaxLines.getParser()
                }
                "font-color" -> {
                    return FontColor.getParser()
                }
                "font-style" -> {
                    return FontStyle.getParser()
                }
                "background-gradient-color" -> {
                    return BackgroundGradientColor.getParser()
                }
                "inner-align" -> {
                    return InnerAlign.getParser()
                }
                "max-width" -> {
                    return MaxWidth.getParser()
                }
                "font-size" -> {
                    return FontSize.getParser()
                }
                "text-gradient" -> {
                    return TextGradient.getParser()
                }
                "line-space" -> {
                    return TextLineSpace.getParser()
                }
                "height" -> {
                    return Height.getParser()
                }
                "press-border-color" -> {
                    return PressBorderColor.getParser()
                }
                "press-border-width" -> {
                    return PressBorderWidth.getParser()
                }
                "margin" -> {
                    return Margin.getParser()
                }
                "border-start-color" -> {
                    return BorderStartColor.getParser()
                }
                "gradient-angle" -> {
                    return GradientAngle.getParser()
                }
                "shadow" -> {
                    return BackgroundShadow.getParser()
                }
                "min-width" -> {
                    return MinWidth.getParser()
                }
                "center-x" -> {
                    return GradientCenterX.getParser()
                }
                "center-y" -> {
                    return GradientCenterY.getParser()
                }
                "padding" -> {
                    return Padding.getParser()
                }
                "press-border-radius" -> {
                    return PressBorderRadius.getParser()
                }
                "background-selected-color" -> {
                    return BackgroundSelectedColor.getParser()
                }
                "fixed-lines" -> {
                    return TextLines.getParser()
                }
                "align" -> {
                    return Align.getParser()
                }
                "color" -> {
                    return Color.getParser()
                }
                "font-family" -> {
                    return FontFamily.getParser()
                }
                "width" -> {
                    return Width.getParser()
                }
                "background-press-ripple-color" -> {
                    return BackgroundPressedRippleColor.getParser()
                }
                "border-color" -> {
                    return BorderColor.getParser()
                }
                "border-style" -> {
                    return BorderLine.getParser()
                }
                "border-width" -> {
                    return BorderWidth.getParser()
                }
                "text-decoration" -> {
                    return TextDecoration.getParser()
                }
                "video-scale-type" -> {
                    return VideoScaleType.getParser()
                }
                "end-color" -> {
                    return EndColor.getParser()
                }
                "font-weight" -> {
                    return FontWeight.getParser()
                }
                "background-color" -> {
                    return BackgroundColor.getParser()
                }
                "press-alpha" -> {
                    return PressAlpha.getParser()
                }
                "press-color" -> {
                    return PressedColor.getParser()
                }
                "text-align" -> {
                    return TextAlign.getParser()
                }
                "text-color" -> {
                    return FontColor.getParser()
                }
                "selected-color" -> {
                    return SelectedColor.getParser()
                }
                "border-radius" -> {
                    return BorderRadius.getParser()
                }
                "touch-padding" -> {
                    return TouchPadding.getParser()
                }
                "start-color" -> {
                    return StartColor.getParser()
                }
                "shadow-padding" -> {
                    return ShadowPadding.getParser()
                }
                "background-press-color" -> {
                    return BackgroundPressedColor.getParser()
                }
                "imgmode" -> {
                    return ImageScaleType.getParser()
                }
                "border-end-color" -> {
                    return BorderEndColor.getParser()
                }
                "border-gradient-angle" -> {
                    return BorderGradientAngle.getParser()
                }
                else -> null
            }
        }

        /**
         * Only the leading characters are compared, so any name starting with a listed prefix is
         * accepted, even if it is not a known property. For example, "margin-left" and "marquee"
         * both give Margin, and "padding-top" gives Padding. Entries are tried top to bottom and
         * the first match wins.
         */
        private fun findByPrefix(propertyName: String): StyleParserBase<*>? {
            return when {
                propertyName.startsWith("wi") -> {
                    Width.getParser()
                }
                // A single letter, so every name beginning with "h" not matched by the flex table
                // resolves to Height.
                propertyName.startsWith("h") -> {
                    Height.getParser()
                }
                propertyName.startsWith("font-si") -> {
                    FontSize.getParser()
                }
                propertyName.startsWith("mar") -> {
                    Margin.getParser()
                }
                // Catches "color" and also any other name beginning with "co".
                propertyName.startsWith("co") -> {
                    Color.getParser()
                }
                // Would also take the flex "align-*" names, which is why findFlexStyle is
                // consulted first.
                propertyName.startsWith("al") -> {
                    Align.getParser()
                }
                propertyName.startsWith("text-l") -> {
                    TextMaxLines.getParser()
                }
                propertyName.startsWith("text_l") -> {
                    TextMaxLines.getParser()
                }
                propertyName.startsWith("pa") -> {
                    Padding.getParser()
                }
                propertyName.startsWith("background-c") -> {
                    BackgroundColor.getParser()
                }
                propertyName.startsWith("background-g") -> {
                    BackgroundGradientColor.getParser()
                }
                propertyName.startsWith("inn") -> {
                    InnerAlign.getParser()
                }
                propertyName.startsWith("border-r") -> {
                    BorderRadius.getParser()
                }
                propertyName.startsWith("font-w") -> {
                    FontWeight.getParser()
                }
                propertyName.startsWith("border-w") -> {
                    BorderWidth.getParser()
                }
                propertyName.startsWith("border-c") -> {
                    BorderColor.getParser()
                }
                propertyName.startsWith("inc") -> {
                    IncludeFontPadding.getParser()
                }
                propertyName.startsWith("border-sty") -> {
                    BorderLine.getParser()
                }
                // Two-letter prefix, so "line-space" and any other name starting with "li" give
                // TextLineSpace.
                propertyName.startsWith("li") -> {
                    TextLineSpace.getParser()
                }
                propertyName.startsWith("se") -> {
                    SelectedColor.getParser()
                }
                propertyName.startsWith("text-a") -> {
                    TextAlign.getParser()
                }
                propertyName.startsWith("font-c") -> {
                    FontColor.getParser()
                }
                propertyName.startsWith("touch-p") -> {
                    TouchPadding.getParser()
                }
                propertyName.startsWith("font-f") -> {
                    FontFamily.getParser()
                }
                // Catches "min-width" and any other name starting with "mi" that the flex table
                // did not claim.
                propertyName.startsWith("mi") -> {
                    MinWidth.getParser()
                }
                propertyName.startsWith("press-c") -> {
                    PressedColor.getParser()
                }
                propertyName.startsWith("text-d") -> {
                    TextDecoration.getParser()
                }
                // Cannot collide with "background-c" above, because "background-press-…" does not
                // start with that prefix.
                propertyName.startsWith("background-press-c") -> {
                    BackgroundPressedColor.getParser()
                }
                propertyName.startsWith("background-press-r") -> {
                    BackgroundPressedRippleColor.getParser()
                }
                propertyName.startsWith("font-st") -> {
                    FontStyle.getParser()
                }
                propertyName.startsWith("fi") -> {
                    TextLines.getParser()
                }
                propertyName.startsWith("background-s") -> {
                    BackgroundSelectedColor.getParser()
                }
                propertyName.startsWith("max-w") -> {
                    MaxWidth.getParser()
                }
                propertyName.startsWith("imgm") -> {
                    ImageScaleType.getParser()
                }
                propertyName.startsWith("press-border-w") -> {
                    PressBorderWidth.getParser()
                }
                propertyName.startsWith("press-border-c") -> {
                    PressBorderColor.getParser()
                }
                propertyName.startsWith("press-border-r") -> {
                    PressBorderRadius.getParser()
                }
                propertyName.startsWith("press-a") -> {
                    PressAlpha.getParser()
                }
                propertyName.startsWith("text-sh") -> {
                    TextShadow.getParser()
                }
                propertyName.startsWith("shadow-p") -> {
                    ShadowPadding.getParser()
                }
                // Exact match rather than a prefix. Only the bare name gives BackgroundShadow, and
                // other "shadow…" names other than "shadow-p…" return null here.
                propertyName == "shadow" -> {
                    BackgroundShadow.getParser()
                }
                propertyName.startsWith("start-co") -> {
                    StartColor.getParser()
                }
                propertyName.startsWith("end-co") -> {
                    EndColor.getParser()
                }
                propertyName.startsWith("center-x") -> {
                    GradientCenterX.getParser()
                }
                propertyName.startsWith("center-y") -> {
                    GradientCenterY.getParser()
                }
                propertyName.startsWith("gradient-a") -> {
                    GradientAngle.getParser()
                }
                propertyName.startsWith("border-start") -> {
                    BorderStartColor.getParser()
                }
                propertyName.startsWith("border-end") -> {
                    BorderEndColor.getParser()
                }
                propertyName.startsWith("border-gradi") -> {
                    BorderGradientAngle.getParser()
                }
                propertyName.startsWith("text-gradi") -> {
                    TextGradient.getParser()
                }
                else -> null
            }
        }
    }
}
