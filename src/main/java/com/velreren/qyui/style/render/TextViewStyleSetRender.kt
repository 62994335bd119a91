/*
 * Copies the text-related properties of a StyleSet onto a TextView. renderLayout optionally runs
 * the base view rendering, then applyStyleSet runs the individual apply methods in a fixed order;
 * most of them first compare against the view's current value and skip the setter when nothing
 * changed. Themed regular and bold typefaces are cached in the companion, so every instance shares
 * them. The text gradient is computed later on the view's message queue rather than during
 * applyStyleSet.
 */
package com.velreren.qyui.style.render

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.R
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.DebugConfigHolder
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.font.CardTypefaceCache
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.StringUtils
import com.velreren.qyui.utils.UILog

class TextViewStyleSetRender<V : TextView> : ViewStyleSetRender<V>() {
    companion object {
        /**
         * Cached by loadRegular on its first successful call and never cleared, so later changes
         * to Theme.sharedCounter do not rebuild it.
         */
        private var regularTypeface: Typeface? = null
        private var boldTypeface: Typeface? = null
        private var logTag = "TextViewStyleSetRender"

        /**
         * Themed typefaces need Typeface.create(Typeface, weight, italic), which exists from API
         * 28 (P); a non-positive counter is treated as no themed weight.
         */
        private fun supportsThemeFont(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Theme.sharedCounter > 0
        }

        /**
         * Returns the cached bold typeface, building it on first need from DEFAULT with
         * Theme.sharedCounter as the weight and the italic flag set; returns null below API 28 or
         * when the counter is not positive.
         */
        private fun loadBold(): Typeface? {
            if (boldTypeface != null) {
                return boldTypeface
            }
            if (supportsThemeFont()) {
                storeBold(Typeface.create(Typeface.DEFAULT, Theme.sharedCounter, true))
                return boldTypeface as Typeface?
            }
            return null;
        }

        private fun storeBold(typeface: Typeface) {
            boldTypeface = typeface
        }

        /**
         * Same as loadBold but with the italic flag false; null result means no themed typeface is
         * available and callers fall back to setTypeface with a style.
         */
        private fun loadRegular(): Typeface? {
            if (regularTypeface != null) {
                return regularTypeface
            }
            if (supportsThemeFont()) {
                storeRegular(Typeface.create(Typeface.DEFAULT, Theme.sharedCounter, false))
                return regularTypeface as Typeface?

            }
            return null;
        }

        private fun storeRegular(typeface: Typeface) {
            regularTypeface = typeface
        }
    }


    /**
     * When true, renderLayout skips the base class layout pass and only applies the text styles;
     * set through setOnly.
     */
    private var only: Boolean = false

    @LensSysTrace
    private fun applyTextShadow(view: TextView, textShadow: TextShadow?) {
        try {
            textShadow?.run {
                if (view.shadowRadius != this.shadowLayerRadius
                        || view.shadowDx != this.shadowLayerDx
                        || view.shadowDy != this.shadowLayerDy
                        || view.shadowColor != this.shadowLayerColor
                ) {
                    view.setShadowLayer(
                            this.shadowLayerRadius,
                            this.shadowLayerDx,
                            this.shadowLayerDy,
                            this.shadowLayerColor
                    )
                }
            }
        } catch (e: Exception) {
            // Failures are rethrown in debug so they surface, and only logged otherwise so one bad
            // style does not abort rendering.
            if (UIContext.isDebug())
                throw e
            else UILog.d(logTag, e)
        }
    }

    @LensSysTrace
    private fun applyFontColor(target: TextView, styleSet: StyleSet) {
        val pressedColor = styleSet.pressedColor
        val selectColor = styleSet.selectedColor
        // fontColor takes precedence over the generic color; when both are null the text color is
        // left unchanged.
        var fontColor = styleSet.fontColor ?: styleSet.color
        if (fontColor != null) {
            applyColorStates(target, fontColor, pressedColor, selectColor)
        }
    }

    @LensSysTrace
    private fun applyTextDecoration(target: TextView?, textDecoration: TextDecoration?) {
        // A null decoration clears both underline and strike-through, so a reused view does not
        // keep a previous style's decoration. Underline and through-line are mutually exclusive:
        // setting one clears the other, and any other attribute leaves the paint as it is.
        if (target == null) {
            return
        }
        if (textDecoration == null) {
            val paint = target.paint
            if (paint != null) {
                if (paint.isUnderlineText) {
                    paint.isUnderlineText = false
                }
                if (paint.isStrikeThruText) {
                    paint.isStrikeThruText = false
                }
            }
            return
        }
        val paint = target.paint
        if (paint != null) {
            val attribute = textDecoration.attribute
            if (attribute === Decoration.UNDERLINE) {
                paint.isStrikeThruText = false
                if (!paint.isUnderlineText) {
                    paint.isUnderlineText = true
                }
            } else if (attribute === Decoration.THROUGHLINE) {
                paint.isUnderlineText = false
                if (!paint.isStrikeThruText) {
                    paint.isStrikeThruText = true
                }
            }
        }
    }

    @LensSysTrace
    private fun applyTextColor(target: TextView, color: Color) {
        // Sets a single color unless the view's current color list already matches a list built
        // from that color.
        if (target.textColors != ColorStateList.valueOf(color.attribute)) {
            target.setTextColor(color.attribute)
        }
    }

    @LensSysTrace
    private fun applyFontFamily(target: TextView, attFontFamily: FontFamily?) {
        // Unless the view is tagged with "1" under this id, the typeface is reset to DEFAULT
        // first, so an empty family or a failed load leaves DEFAULT rather than a previous style's
        // font. This reset is also why applyStyleSet must call this before applyFontWeightStyle.
        var tag = target.getTag(R.id.view_tag_ignore_reset_font_family)
        val ignoreReset = "1" == (tag?.toString())
        if (!ignoreReset) {
            target.typeface = Typeface.DEFAULT
        }
        if (attFontFamily != null) {
            val family: String = attFontFamily.attribute
            if (!StringUtils.isEmpty(family)) {
                var typeface: Typeface? = null
                try {
                    // Load errors are rethrown in debug and logged otherwise; a null result keeps
                    // the typeface chosen above.
                    typeface = CardTypefaceCache.loadTypeface(UIContext.getContext(), family)
                } catch (e: Exception) {
                    if (DebugConfigHolder.isDebug())
                        throw e
                    else UILog.d(logTag, e)
                }
                if (typeface != null) {
                    target.typeface = typeface
                }
            }
        }
    }

    @LensSysTrace
    private fun applyFontSize(target: TextView, fontSize: FontSize?) {
        if (fontSize != null) {
            // Both sides are in pixels, since the size is set with COMPLEX_UNIT_PX and textSize
            // reports pixels.
            if (target.textSize != fontSize.attribute.size) {
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.attribute.size)
            }
        }
    }

    @SuppressLint("WrongConstant")
    @LensSysTrace
    private fun applyFontWeightStyle(target: TextView, fontWeight: FontWeight?, fontStyle: FontStyle?) {
        // A missing weight or style becomes -1. Only weight 1 changes anything when a weight is
        // present; any other weight leaves the typeface untouched, even when a style is given.
        val weight: Int = fontWeight?.attribute ?: -1
        val style: Int = fontStyle?.attribute ?: -1
        if (weight != -1) {
            if (weight == 1) { //bold条件
                if (style == 2) {//bold&italic
                    // When a themed bold typeface exists and the view still has DEFAULT, it
                    // replaces DEFAULT outright; otherwise the current typeface is re-derived with
                    // BOLD_ITALIC, or DEFAULT is used as the base when the view has none.
                    if (loadBold() != null && target.typeface == Typeface.DEFAULT) {
                        target.typeface = loadBold()
                    } else if (target.typeface != null) {
                        if (target.typeface.style != Typeface.BOLD_ITALIC) {
                            target.setTypeface(target.typeface, Typeface.BOLD_ITALIC)
                        }
                    } else {
                        target.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                    }
                } else {//bold
                    // When no themed typeface replaces DEFAULT, the current typeface is re-derived
                    // with BOLD only if its style is not already BOLD.
                    if (loadRegular() != null && target.typeface == Typeface.DEFAULT) {
                        target.typeface = loadRegular()
                    } else if (target.typeface != null) {
                        if (target.typeface.style != Typeface.BOLD) {
                            target.setTypeface(target.typeface, Typeface.BOLD)
                        }
                    } else {
                        target.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    }
                }
            }
        } else { //weight无作用
            // With no weight, the style value is passed straight to setTypeface as a Typeface
            // style int, again building on the current typeface when there is one.
            if (style != -1) {
                if (target.typeface != null) {
                    if (target.typeface.style != style) {
                        target.setTypeface(target.typeface, style)
                    }
                } else {
                    target.setTypeface(Typeface.DEFAULT, style)
                }
            }
        }
    }

    @LensSysTrace
    private fun applyLineSpace(target: TextView, textLineSpace: TextLineSpace?) {
        if (textLineSpace != null) {
            // The attribute and its size must be non-null here, because the size is unwrapped with
            // !!. The multiplier is fixed at 1.0, so only the extra spacing varies.
            val size = textLineSpace.attribute?.size
            if (target.lineSpacingExtra != size) {
                target.setLineSpacing(size!!, 1.0f)
            }
        }
    }

    @LensSysTrace
    private fun applyColorStates(
            target: TextView,
            defaultColor: Color,
            pressedColor: Color?,
            selectedColor: Color?
    ) {
        // Without pressed or selected colors a plain color is enough; otherwise the base class
        // builds a state list, and it is set every time without comparison.
        if (pressedColor == null && selectedColor == null) {
            applyTextColor(target, defaultColor)
            return
        }
        target.setTextColor(ViewStyleSetRender.createColorStateList(defaultColor, pressedColor, selectedColor))
    }

    @LensSysTrace
    private fun applyTextAlign(view: V, cssTextAlign: Align?) {
        applyInnerAlign(view, cssTextAlign)
    }

    @LensSysTrace
    private fun applyTextGradient(view: V, textGradient: TextGradient?) {
        // Posting defers the work until after the current message, so the text set during
        // rendering is in place when the runnable measures it. It is posted even for a null
        // gradient so that any earlier shader is cleared.
        view.post(GradientRunnable(textGradient, view))
    }

    @LensSysTrace
    private fun applyTextLines(target: TextView, textLines: TextLines?) {
        if (textLines != null) {
            val lines: Int = textLines.attribute
            // setLines fixes both min and max lines, so both are checked; a value of 0 or less is
            // ignored.
            if ((target.maxLines != lines || target.minLines != lines) && lines > 0) {
                target.setLines(lines)
            }
        }
    }

    @LensSysTrace
    private fun applyMaxLines(target: TextView, textMaxLines: TextMaxLines?) {
        if (textMaxLines != null) {
            val value: Int = textMaxLines.attribute
            if (target.maxLines != value) {
                // A positive value also sets end ellipsizing. For 1 the view becomes single-line.
                // For more than 1, setSingleLine(false) runs first, so the value assigned
                // afterwards is the one left in place; for example, 3 yields up to three lines
                // ending in an ellipsis. A value of 0 or less removes the limit without touching
                // the ellipsize setting.
                if (value > 0) {
                    target.ellipsize = TextUtils.TruncateAt.END
                    if (value == 1) {
                        target.maxLines = value
                        target.setSingleLine()
                    } else {
                        target.setSingleLine(false)
                        target.maxLines = value
                    }
                } else {
                    target.maxLines = Integer.MAX_VALUE
                }

            }
        }
    }

    @LensSysTrace
    private fun applyIncludeFontPadding(target: TextView, fontPadding: IncludeFontPadding?) {
        if (fontPadding != null) {
            // Any positive attribute turns font padding on; 0 or a negative value turns it off.
            target.includeFontPadding = fontPadding.attribute > 0
        }
    }

    @LensSysTrace
    private fun applyMaxWidth(target: TextView, cssMaxWidth: MaxWidth?) {
        if (cssMaxWidth != null) {
            val width = cssMaxWidth.attribute
            val unit = width.unit
            // The size is truncated, so 12.7 becomes 12. EM limits the width in ems and EXACT in
            // pixels; any other unit is ignored.
            val max = width.size.toInt()
            if (Sizing.SizeUnit.EM == unit) {
                if (target.maxEms != max) {
                    target.maxEms = max
                }
            } else if (Sizing.SizeUnit.EXACT == unit) {
                if (target.maxWidth != max) {
                    target.maxWidth = max
                }
            }

        }

    }

    @LensSysTrace
    override fun applyMinWidth(view: V, cssMinWidth: MinWidth?) {
        if (cssMinWidth != null) {
            val minWidth = cssMinWidth.attribute
            val unit = minWidth.unit
            val min = minWidth.size.toInt()
            if (Sizing.SizeUnit.EM === unit) {
                if (view.minEms != min) {
                    view.setMinEms(minWidth.size.toInt())
                }
            } else if (Sizing.SizeUnit.EXACT === unit) {
                if (view.minWidth != min) {
                    view.minWidth = minWidth.size.toInt()
                }
            }
        }
    }

    override fun renderLayout(v: V, params: RenderParams) {
        // The style set is applied in both cases; only the base layout pass is optional.
        if (!only) {
            super.renderLayout(v, params)
        }

        applyStyleSet(v, params.styleSet)
    }


    private class GradientRunnable(textGradient: TextGradient?, textView: TextView) : Runnable {
        private val textGradient: TextGradient?
        private val view: TextView

        init {
            this.textGradient = textGradient
            view = textView
        }

        /**
         * A null gradient removes the paint shader; otherwise a two-color linear shader is built
         * across the measured text box.
         */
        override fun run() {
            if (textGradient != null) {
                // Unspecified specs measure the text at its natural, unconstrained width, so the
                // gradient spans the whole text rather than the laid-out width.
                val elementsWidthSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val elementsHeightSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                view.measure(elementsWidthSpec, elementsHeightSpec)
                val measuredWidth = view.measuredWidth

                val mPaint = view.paint
                val fm = mPaint.fontMetricsInt
                // Height is the font's line box; ascent is negative, so ascent -30 and descent 8
                // give 38.
                val measuredHeight = fm.descent - fm.ascent

                //默认为水平渐变
                var x0 = 0 //初始的横坐标
                var y0 = 0 //初始的纵坐标
                var x1 = measuredWidth //结束的横坐标
                var y1 = 0 //结束的纵坐标
                val angle: Int? = textGradient.angle
                // The angle picks the start and end corners. No angle or an unlisted one keeps
                // left-to-right. 45 runs from bottom-left to top-right, 90 from bottom to top, 135
                // from bottom-right to top-left, 180 from right to left, 225 from top-right to
                // bottom-left, 270 from top to bottom, and 315 from top-left to bottom-right.
                if (angle == 45) {
                    y0 = measuredHeight
                } else if (angle == 90) {
                    y0 = measuredHeight
                    x1 = 0
                } else if (angle == 135) {
                    x0 = measuredWidth
                    y0 = measuredHeight
                    x1 = 0
                } else if (angle == 180) {
                    x0 = measuredWidth
                    x1 = 0
                } else if (angle == 225) {
                    x0 = measuredWidth
                    x1 = 0
                    y1 = measuredHeight
                } else if (angle == 270) {
                    x1 = 0
                    y1 = measuredHeight
                } else if (angle == 315) {
                    y1 = measuredHeight
                }
                // Null positions spread the two colors evenly. CLAMP repeats the end colors past
                // the gradient line, which matters when the drawn text is wider than the measured
                // width.
                val backShader = LinearGradient(
                        x0.toFloat(),
                        y0.toFloat(),
                        x1.toFloat(),
                        y1.toFloat(),
                        intArrayOf(
                                textGradient.startColor,
                                textGradient.endColor
                        ),
                        null,
                        Shader.TileMode.CLAMP)
                val paint = view.paint
                paint.shader = backShader
                // The shader only shows on the next draw, hence the explicit invalidate.
                view.invalidate()
            }
            if (textGradient == null) {
                val paint = view.paint
                paint.shader = null
            }
        }

    }

    @LensSysTrace
    override fun applyInnerAlign(view: V, cssInnerAlign: Align?) {
        // LEFT and RIGHT also center vertically, while TOP and BOTTOM replace the whole gravity
        // and drop any horizontal alignment. A null align or an unlisted value keeps the current
        // gravity.
        if (cssInnerAlign != null) {
            val attribute = cssInnerAlign.attribute
            if (attribute === Aligning.CENTER) {
                view.gravity = Gravity.CENTER
            } else if (attribute === Aligning.LEFT) {
                view.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            } else if (attribute === Aligning.RIGHT) {
                view.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            } else if (attribute === Aligning.TOP) {
                view.gravity = Gravity.TOP
            } else if (attribute === Aligning.BOTTOM) {
                view.gravity = Gravity.BOTTOM
            }
        }
    }

    @LensSysTrace
    protected fun applyStyleSet(view: V, styleSet: StyleSet) {
        val fontSize = styleSet.fontSize
        val fontFamily = styleSet.fontFamily
        val textMaxLines = styleSet.textMaxLines
        val textLines = styleSet.textLines
        val textLineSpace = styleSet.textLineSpace

        val easyAlign = styleSet.textAlign
        val innerAlign = styleSet.innerAlign
        val fontWeight = styleSet.fontWeight
        val fontStyle = styleSet.fontStyle
        val textDecoration = styleSet.textDecoration
        val fontPadding = styleSet.includeFontPadding

        val minWidth = styleSet.minWidth
        val maxWidth = styleSet.maxWidth

        val textShadow = styleSet.textShadow

        val textGradient = styleSet.textGradient

        applyFontSize(view, fontSize)
        applyFontFamily(view, fontFamily)
        applyFontWeightStyle(view, fontWeight, fontStyle)
        applyMaxLines(view, textMaxLines)
        applyTextLines(view, textLines)
        applyLineSpace(view, textLineSpace)
        applyTextAlign(view, easyAlign ?: innerAlign)
        applyFontColor(view, styleSet)
        applyTextDecoration(view, textDecoration)
        applyTextGradient(view, textGradient)
        applyIncludeFontPadding(view, fontPadding)
        applyMaxWidth(view, maxWidth)
        applyMinWidth(view, minWidth)
        applyTextShadow(view, textShadow)
        // In debug builds several of the applied properties are recorded against the style's
        // cssName on the view's render record, when one exists.
        if (UIContext.isDebug()) {
            val record = ViewRenderRecords.getRecord(view)
            record?.addDebugStyle(styleSet.cssName, textShadow)
            record?.addDebugStyle(styleSet.cssName, fontSize)
            record?.addDebugStyle(styleSet.cssName, fontFamily)
            record?.addDebugStyle(styleSet.cssName, textLines)
            record?.addDebugStyle(styleSet.cssName, textMaxLines)
            record?.addDebugStyle(styleSet.cssName, textLineSpace)
            record?.addDebugStyle(styleSet.cssName, easyAlign)
            record?.addDebugStyle(styleSet.cssName, innerAlign)
            record?.addDebugStyle(styleSet.cssName, fontWeight)
            record?.addDebugStyle(styleSet.cssName, fontStyle)
            record?.addDebugStyle(styleSet.cssName, textDecoration)
            record?.addDebugStyle(styleSet.cssName, minWidth)
            record?.addDebugStyle(styleSet.cssName, maxWidth)
        }
    }

    /**
     * Must be set before renderLayout runs to have an effect on that pass.
     */
    fun setOnly(only: Boolean) {
        this.only = only
    }
}
