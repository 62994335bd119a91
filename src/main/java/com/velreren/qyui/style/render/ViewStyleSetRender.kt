/*
 * Applies a StyleSet's parsed CSS values to an Android View: layout-param sizes, margins, padding,
 * minimum width, alignment rules, Yoga flex node properties and background drawables. render is
 * the entry point. It wraps renderLayout, which reads or creates the view's layout params and then
 * asks params.policy to run each render step, passing this renderer and the same params object to
 * every step. The public update* methods forward unchanged to the protected, overridable apply*
 * methods. Flex components inside an AbsYogaLayout get only flex and padding steps before
 * background and alignment, while other views get the full set of layout-param steps. For non-flex
 * views the params are written back only when something changed.
 */
package com.velreren.qyui.style.render

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.yoga.YogaEdge
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.flexbox.yoga.IFlexComponent
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BorderColor
import com.velreren.qyui.style.css.BorderLine
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.BorderWidth
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.style.unit.Line
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Sizing.SizeUnit.AUTO
import com.velreren.qyui.style.unit.Sizing.SizeUnit.EXACT
import com.velreren.qyui.style.unit.Sizing.SizeUnit.PERCENT
import com.velreren.qyui.style.unit.Sizing.SizeUnit.RELATIVE
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.utils.ColorStateListUtils
import com.velreren.qyui.utils.ViewUtils

/**
 * StyleSet IViewStyleSetRender 默认实现
 */
open class ViewStyleSetRender<V : View> : IViewStyleSetRender<V> {

    /**
     * One drawable helper shared by every applyBackground call on this renderer; all background
     * drawable construction is delegated to this instance.
     */
    val foreAndBackgroundRender = ForeAndBackgroundDrawableRender()

    /**
     * Reads every background-related attribute and unwraps each to its raw value, leaving null
     * where the attribute is absent. It then resolves the fill and border gradients and hands
     * everything to foreAndBackgroundRender in a single call. applyBackgroundState runs first with
     * the hasBackground flag even when nothing will be drawn, so subclasses also see the case
     * where a style has no background.
     */
    @LensSysTrace
    protected open fun applyBackground(
        view: V,
        styleSet: StyleSet
    ) {
        val hasBackground = styleSet.hasBackground
        applyBackgroundState(view, hasBackground)
        // Without a background this method changes nothing more on the view: any existing
        // background drawable is left as it is.
        if(!hasBackground) {
            return
        }
        val attBackgroundColor = styleSet.backgroundColor
        val attBackgroundPressedColor = styleSet.backgroundPressedColor
        val attBackgroundPressedRippleColor = styleSet.backgroundPressedRippleColor
        val attBackgroundSelectedColor = styleSet.backgroundSelectedColor
        val attBorderColor = styleSet.borderColor
        val attBorderWidth = styleSet.borderWidth
        val attBorderRadius = styleSet.borderRadius
        val attPressBorderColor = styleSet.pressBorderColor
        val attPressBorderWidth = styleSet.pressBorderWidth
        val attPressBorderRadius = styleSet.pressBorderRadius
        val attStartColor = styleSet.startColor
        val attEndColor = styleSet.endColor
        val attGradientAngle = styleSet.gradientAngle
        val attBorderStartColor = styleSet.borderStartColor
        val attBorderEndColor = styleSet.borderEndColor
        val attBorderGradientAngle = styleSet.borderGradientAngle
        val attBackgroundShadow = styleSet.backgroundShadow
        var attBackgroundGradient = styleSet.backgroundGradient
        // The style set's shadow object is mutated in place so the shadow padding travels with it
        // into the renderer. When there is no shadow, shadowPadding is simply ignored.
        attBackgroundShadow?.padding = styleSet.shadowPadding
        val attColor = styleSet.color

        val color = attColor?.attribute
        val backgroundColor = attBackgroundColor?.attribute
        val pressColor = attBackgroundPressedColor?.attribute
        val pressRippleColor = attBackgroundPressedRippleColor?.attribute
        val checkedColor = attBackgroundSelectedColor?.attribute
        val borderColor = attBorderColor?.attribute
        val checkBorderColor = attPressBorderColor?.attribute
        // Border widths are unwrapped as integer pixels through sizeInt, while the radius values
        // stay as floats.
        val borderWidth = attBorderWidth?.sizeInt
        val checkBorderWidth = attPressBorderWidth?.sizeInt
        val radius = attBorderRadius?.radius
        val radii = attBorderRadius?.radii
        // w_radius takes the pressed-state per-corner array and h_radius the pressed-state single
        // radius. They are passed in that order after checkBorderWidth, matching radii followed by
        // radius for the normal state.
        val w_radius = attPressBorderRadius?.radii
        val h_radius = attPressBorderRadius?.radius
        var gradientValue: GradientValue? = null
        // An explicit backgroundGradient takes precedence. The start/end colour pair is consulted
        // only when that gradient is absent or its attribute is null.
        if (attBackgroundGradient != null) {
            gradientValue = attBackgroundGradient.attribute
        }
        // Both colours are required. For example, startColor and endColor with no gradientAngle
        // yield GradientValue(null, start, endColor = end), and startColor alone yields no
        // gradient at all.
        if (null == gradientValue && attStartColor != null && attEndColor != null) {
            gradientValue = GradientValue(
                attGradientAngle?.attribute, attStartColor.attribute, endColor = attEndColor.attribute
            )
        }
        // The border gradient has no single-attribute form; it exists only when both the border
        // start colour and the border end colour are set.
        var borderGradientValue: GradientValue? = null
        if (attBorderStartColor != null && attBorderEndColor != null) {
            borderGradientValue = GradientValue(
                attBorderGradientAngle?.attribute, attBorderStartColor.attribute, endColor = attBorderEndColor.attribute
            )
        }
        // All arguments are positional, so their order must match the helper's parameter list
        // exactly. The normal-state values come first, then the pressed and checked values, then
        // the gradients and the shadow.
        foreAndBackgroundRender.applyBackground(
            view,
            color,
            backgroundColor,
            checkedColor,
            borderColor,
            borderWidth,
            radii,
            radius,
            pressRippleColor,
            pressColor,
            checkBorderColor,
            checkBorderWidth,
            w_radius,
            h_radius,
            gradientValue,
            borderGradientValue,
            attBackgroundShadow
        )

        // In debug mode the normal, pressed and selected background and border attributes are
        // recorded against the view under the style's CSS name. Gradient, shadow and text colour
        // attributes are not recorded here. A missing record is tolerated and simply skips the
        // recording.
        if (UIContext.isDebug()) {
            val record = ViewRenderRecords.getRecord(view)
            record?.addDebugStyle(styleSet.cssName, attBackgroundColor)
            record?.addDebugStyle(styleSet.cssName, attBackgroundPressedColor)
            record?.addDebugStyle(styleSet.cssName, attBorderColor)
            record?.addDebugStyle(styleSet.cssName, attBackgroundSelectedColor)
            record?.addDebugStyle(styleSet.cssName, attBorderWidth)
            record?.addDebugStyle(styleSet.cssName, attBorderRadius)
            record?.addDebugStyle(styleSet.cssName, attPressBorderColor)
            record?.addDebugStyle(styleSet.cssName, attPressBorderWidth)
            record?.addDebugStyle(styleSet.cssName, attPressBorderRadius)
        }
    }

    /**
     * Static helpers, callable without a renderer instance, that build colour state lists and
     * border drawables directly from CSS attribute objects.
     */
    companion object DrawableFactory {
        private var TAG = "ViewStyleSetRender"

        /**
         * The branch is chosen by which colours are present, in order. All three null returns
         * null, and all three present passes each through. Normal plus pressed repeats pressed in
         * the third slot, while normal plus checked repeats checked in the second and third slots.
         * Normal alone gives a single-colour list. Any combination without a normal colour, such
         * as pressed only, returns null.
         */
        @LensSysTrace
        fun createColorStateList(
            attColor: Color?, attColorPressed: Color?, attColorChecked: Color?
        ): ColorStateList? {
            var result: ColorStateList? = null
            if (null == attColor && null == attColorPressed && null == attColorChecked) {
                return result
            } else if (null != attColor && null != attColorPressed && null != attColorChecked) {
                result = ColorStateListUtils.createColorStateList(
                    attColor.attribute, attColorPressed.attribute, attColorChecked.attribute
                )
            } else if (null != attColor && null != attColorPressed) {
                result = ColorStateListUtils.createColorStateList(
                    attColor.attribute, attColorPressed.attribute, attColorPressed.attribute
                )
            } else if (null != attColor && null != attColorChecked) {
                result = ColorStateListUtils.createColorStateList(
                    attColor.attribute, attColorChecked.attribute, attColorChecked.attribute
                )
            } else if (null != attColor) {
                result = ColorStateList.valueOf(attColor.attribute)
            }
            return result
        }

        /**
         * Returns null only when border width, fill colour and border radius are all absent, so a
         * border colour or line style on its own produces no drawable. A missing width becomes a
         * stroke of 0 and a missing border colour becomes colour value 0.
         */
        @LensSysTrace
        fun createBorderDrawable(
            attBorderColor: BorderColor?,
            attBorderWidth: BorderWidth?,
            attBorderLine: BorderLine?,
            attBorderRadius: BorderRadius?,
            color: Int?
        ): GradientDrawable? {
            if (attBorderWidth == null && color == null && attBorderRadius == null) {
                return null;
            }
            val drawable = GradientDrawable()
            // The width is truncated rather than rounded; for example, a size of 1.8 gives a
            // stroke of 1.
            val width = attBorderWidth?.attribute?.size?.toInt() ?: 0
            val colorOfBorder = if (attBorderColor != null) attBorderColor.attribute else 0
            // Any non-solid line is drawn as a dashed stroke with a gap of 5. DASHED uses a dash
            // length of 20, and every other non-solid value uses a dash length of 5.
            if (attBorderLine != null && attBorderLine.attribute != Line.SOLID) {
                var dashWidth = 5f
                if (attBorderLine.attribute == Line.DASHED) {
                    dashWidth = 20f
                }
                drawable.setStroke(width, colorOfBorder!!, dashWidth, 5f)
            } else {
                drawable.setStroke(width, colorOfBorder!!)
            }
            // A single radius takes precedence over the per-corner array. The cornerRadii array is
            // used only when radius is null.
            if (attBorderRadius != null) {
                if (attBorderRadius.radius == null) {
                    drawable.cornerRadii = attBorderRadius.radii
                } else {
                    drawable.cornerRadius = attBorderRadius.radius!!
                }
            } else {
                // 没指定按0进行处理
                drawable.cornerRadius = 0f
            }
            // The fill is set only when a colour is given; otherwise the drawable carries just the
            // stroke.
            if (null != color) {
                drawable.setColor(color)
            }
            return drawable
        }

    }

    /**
     * Acts only on views that implement IFlexComponent and have a non-null Yoga node; otherwise it
     * returns without touching anything. Each property is written only when both the style entry
     * and its attribute are present, so absent properties keep whatever the node already holds.
     * Margins and padding go to the node here, not to layout params, and all four edges are
     * written together.
     */
    @LensSysTrace
    protected open fun applyFlexStyle(
        view: V,
        styleSet: StyleSet
    ) {
        if (view is IFlexComponent) {
            val yogaNode = view.yogaNode
            if (null != yogaNode) {
                val flexAlignSelf = styleSet.flexAlignSelf
                if (flexAlignSelf != null) {
                    flexAlignSelf.attribute?.let { yogaNode.setAlignSelf(it) }
                }
                val flexGrowStyle = styleSet.flexGrowStyle
                if (flexGrowStyle != null) {
                    flexGrowStyle.attribute?.let { yogaNode.setFlexGrow(it) }
                }
                val flexShrinkStyle = styleSet.flexShrinkStyle
                if (flexShrinkStyle != null) {
                    flexShrinkStyle.attribute?.let { yogaNode.setFlexShrink(it) }
                }
                val flexDisplayStyle = styleSet.flexDisplayStyle
                if (flexDisplayStyle != null) {
                    flexDisplayStyle.attribute?.let { yogaNode.display = it }
                }
                val flexAspectRatio = styleSet.flexAspectRatioStyle
                if (flexAspectRatio != null) {
                    flexAspectRatio.attribute?.let { yogaNode.aspectRatio = it }
                }
                val margin = styleSet.margin
                if (margin != null) {
                    val attribute: Spacing? = margin.attribute
                    if (attribute != null) {
                        yogaNode.setMargin(YogaEdge.TOP, attribute.top.toFloat())
                        yogaNode.setMargin(YogaEdge.LEFT, attribute.left.toFloat())
                        yogaNode.setMargin(YogaEdge.RIGHT, attribute.right.toFloat())
                        yogaNode.setMargin(YogaEdge.BOTTOM, attribute.bottom.toFloat())
                    }
                }
                val padding = styleSet.padding
                if (padding != null) {
                    val attribute: Spacing? = padding.attribute
                    if (attribute != null) {
                        yogaNode.setPadding(YogaEdge.TOP, attribute.top.toFloat())
                        yogaNode.setPadding(YogaEdge.LEFT, attribute.left.toFloat())
                        yogaNode.setPadding(YogaEdge.RIGHT, attribute.right.toFloat())
                        yogaNode.setPadding(YogaEdge.BOTTOM, attribute.bottom.toFloat())
                    }
                }
                // Position offsets are applied only when a position type is declared; top, left,
                // right or bottom on their own are ignored. Each offset passes the Sizing's size
                // whatever its unit.
                if (styleSet.flexPositionType != null) {
                    // 设置子 view 的绝对布局属性
                    styleSet.flexPositionType?.attribute?.let { yogaNode.positionType = it }
                    styleSet.flexPositionTop?.attribute?.let {
                        yogaNode.setPosition(
                            YogaEdge.TOP, it.size
                        )
                    }
                    styleSet.flexPositionLeft?.attribute?.let {
                        yogaNode.setPosition(
                            YogaEdge.LEFT, it.size
                        )
                    }
                    styleSet.flexPositionRight?.attribute?.let {
                        yogaNode.setPosition(
                            YogaEdge.RIGHT, it.size
                        )
                    }
                    styleSet.flexPositionBottom?.attribute?.let {
                        yogaNode.setPosition(
                            YogaEdge.BOTTOM, it.size
                        )
                    }
                }
                // For min and max limits, PERCENT passes originalSize and EXACT passes size, while
                // any other unit, such as AUTO or RELATIVE, leaves the limit unchanged. This
                // differs from applySize, which multiplies size directly by the parent dimension.
                val flexMinWidth = styleSet.minWidth
                if (flexMinWidth != null) {
                    val attribute: Sizing? = flexMinWidth.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            PERCENT -> {
                                yogaNode.setMinWidthPercent(attribute.originalSize)
                            }
                            EXACT -> yogaNode.setMinWidth(attribute.size)
                            else ->{}
                        }
                    }
                }
                val flexMinHeight = styleSet.flexMinHeight
                if (flexMinHeight != null) {
                    val attribute: Sizing? = flexMinHeight.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            PERCENT -> {
                                yogaNode.setMinHeightPercent(attribute.originalSize)
                            }
                            EXACT -> yogaNode.setMinHeight(attribute.size)
                            else ->{}
                        }
                    }
                }
                val flexMaxHeight = styleSet.flexMaxHeight
                if (flexMaxHeight != null) {
                    val attribute: Sizing? = flexMaxHeight.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            PERCENT -> {
                                yogaNode.setMaxHeightPercent(attribute.originalSize)
                            }
                            EXACT -> yogaNode.setMaxHeight(attribute.size)
                            else ->{}
                        }
                    }
                }
                val maxWidth = styleSet.maxWidth
                if (maxWidth != null) {
                    val attribute: Sizing? = maxWidth.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            PERCENT -> {
                                yogaNode.setMaxWidthPercent(attribute.originalSize)
                            }
                            EXACT -> yogaNode.setMaxWidth(attribute.size)
                            else ->{}
                        }
                    }
                }
                // A RELATIVE height is expressed as an aspect ratio of 1 / (size / 100); for
                // example, a size of 50 gives a ratio of 2, so the height is half the width. Any
                // unit other than PERCENT, RELATIVE or EXACT makes the height auto.
                val height = styleSet.height
                if (height != null) {
                    val attribute: Sizing? = height.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            PERCENT -> {
                                yogaNode.setHeightPercent(attribute.originalSize)
                            }
                            RELATIVE -> yogaNode.aspectRatio = 1 / (attribute.size / 100) // 宽高比：高 = 宽 * 设置值 / 100
                            EXACT -> yogaNode.setHeight(attribute.size)
                            else -> {
                                yogaNode.setHeightAuto()
                            }
                        }
                    }
                }
                // The width is handled after the height, so a RELATIVE width overwrites the aspect
                // ratio set by a RELATIVE height. Either one also replaces a flexAspectRatio set
                // earlier in this method.
                val width = styleSet.width
                if (width != null) {
                    val attribute: Sizing? = width.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            PERCENT -> {
                                yogaNode.setWidthPercent(attribute.originalSize)
                            }
                            // Here a size of 200 gives a ratio of 2, so the width is twice the
                            // height.
                            RELATIVE -> yogaNode.aspectRatio = attribute.size / 100 // 宽高比：宽 = 高 * 设置值 / 100
                            EXACT -> yogaNode.setWidth(attribute.size)
                            else -> {
                                yogaNode.setWidthAuto()
                            }
                        }
                    }
                }

                // For flex basis, AUTO and PERCENT get their dedicated setters. Every other unit,
                // including RELATIVE, passes size as a plain point value.
                val flexBasisStyle = styleSet.flexBasisStyle
                if (flexBasisStyle != null) {
                    val attribute: Sizing? = flexBasisStyle.attribute
                    if (attribute != null) {
                        when (attribute.unit) {
                            AUTO -> {
                                yogaNode.setFlexBasisAuto()
                            }
                            PERCENT -> {
                                yogaNode.setFlexBasisPercent(attribute.originalSize)
                            }
                            else -> yogaNode.setFlexBasis(attribute.size)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when it actually rewrote the margins, so callers can tell whether the
     * params need reassigning. A null margin, or params that do not support margins, returns false
     * and leaves the existing margins untouched, unlike applyPadding, which resets to zero.
     */
    @LensSysTrace
    protected open fun applyMargin(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        cssMargin: Margin?
    ): Boolean {
        if (cssMargin != null) {
            val attMargin = cssMargin.attribute
            if (viewParams is ViewGroup.MarginLayoutParams) {
                var needUpdate = (
                        viewParams.leftMargin != attMargin.left ||
                                viewParams.rightMargin != attMargin.right ||
                                viewParams.bottomMargin != attMargin.bottom ||
                                viewParams.topMargin != attMargin.top)
                if (needUpdate) {
                    viewParams.setMargins(
                        attMargin.left,
                        attMargin.top,
                        attMargin.right,
                        attMargin.bottom
                    )
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only EXACT sizes are applied, truncated to Int. Other units, or a null style, leave the
     * view's minimum width as it was. Comparing with the current value first skips the setter when
     * nothing changes.
     */
    @LensSysTrace
    protected open fun applyMinWidth(
        view: V,
        cssMinWidth: MinWidth?
    ) {
        if(null != cssMinWidth) {
            val attWidth = cssMinWidth.attribute
            val unit = attWidth.unit
            val minWidth = attWidth.size.toInt()
            if(unit == Sizing.SizeUnit.EXACT) {
                if(view.getMinimumWidth() != minWidth) {
                    view.minimumWidth = minWidth
                }
            }
        }
    }

    /**
     * A null padding style resets all four sides to 0, so removing padding from a style clears
     * padding applied earlier. setPadding is called only when at least one side differs, because
     * it requests a new layout.
     */
    @LensSysTrace
    protected open fun applyPadding(
        view: V,
        cssPadding: Padding?
    ) {
        if (null != cssPadding) {
            val attPadding = cssPadding.attribute
            if (view.getPaddingLeft() != attPadding.left
                || view.getPaddingTop() != attPadding.top
                || view.getPaddingRight() != attPadding.right
                || view.getPaddingBottom() != attPadding.bottom) {
                view.setPadding(attPadding.left, attPadding.top, attPadding.right, attPadding.bottom)
            }
        } else {
            if (view.getPaddingLeft() != 0
                || view.getPaddingTop() != 0
                || view.getPaddingRight() != 0
                || view.getPaddingBottom() != 0) {
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * 尝试更新背景状态
     */
    @LensSysTrace
    fun updateBackground(
        view: V,
        styleSet: StyleSet
    ) = applyBackground(view, styleSet)

    /**
     * Like updateBackground, these public wrappers let code outside the class hierarchy trigger a
     * single step. Subclasses still control the behaviour by overriding the protected apply
     * methods behind them.
     */
    @LensSysTrace
    fun updateFlexStyle(
        view: V,
        styleSet: StyleSet
    ) = applyFlexStyle(view, styleSet)

    @LensSysTrace
    fun updateMargin(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        cssMargin: Margin?
    ) = applyMargin(view, viewParams, cssMargin)

    @LensSysTrace
    fun updateMinWidth(
        view: V,
        cssMinWidth: MinWidth?,
    ) = applyMinWidth(view, cssMinWidth)

    fun updatePadding(
        view: V,
        cssPadding: Padding?,
    ) = applyPadding(view, cssPadding)


    /**
     * Handles only RelativeLayout and LinearLayout params. It returns false when align is null,
     * when the view's width is MATCH_PARENT, or when a LinearLayout weight is positive. Otherwise
     * it returns true, including for other param types and for unlisted Aligning values. In a
     * RelativeLayout, addRule adds to the rules the params already hold.
     */
    @LensSysTrace
    open fun applyAlign(
        view: V, cssAlign: Align?
    ): Boolean {
        cssAlign?.let {
            val att = it.attribute
            val params = view.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                if((params as ViewGroup.LayoutParams).width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return false
                }
                if (att == Aligning.CENTER) {
                    (params as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
                } else if (att == Aligning.LEFT) {
                    (params as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                } else if (att == Aligning.RIGHT) {
                    (params as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else if (att == Aligning.TOP) {
                    (params as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else if (att == Aligning.BOTTOM) {
                    (params as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            } else if (params is LinearLayout.LayoutParams) {
                // A view with positive weight returns false before any gravity is written, so its
                // existing gravity stays.
                if(params.weight > 0) {
                    // 包含权重情况下，不设置对齐
                    return false
                }
                val width = (params as ViewGroup.LayoutParams).width
                if(width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // 匹配父窗口时，不设置对齐
                    return false
                }
                // In a LinearLayout the gravity is replaced outright rather than combined with its
                // previous value.
                if (att == Aligning.CENTER) {
                    (params as LinearLayout.LayoutParams).gravity = Gravity.CENTER
                } else if (att == Aligning.LEFT) {
                    (params as LinearLayout.LayoutParams).gravity = Gravity.LEFT
                } else if (att == Aligning.RIGHT) {
                    (params as LinearLayout.LayoutParams).gravity = Gravity.RIGHT
                } else if (att == Aligning.TOP) {
                    (params as LinearLayout.LayoutParams).gravity = Gravity.TOP
                } else if (att == Aligning.BOTTOM) {
                    (params as LinearLayout.LayoutParams).gravity = Gravity.BOTTOM
                }
            }
            return true
        }
        return false
    }

    /**
     * A no-op hook here; subclasses that support aligning their own content override it, and
     * updateInnerAlign and the policy's inner-align step reach it.
     */
    protected open fun applyInnerAlign(
        view: V,
        cssInnerAlign: Align?
    ) {

    }

    /**
     * 更新Align
     */
    @LensSysTrace
    fun updateAlign(
        view: V,
        cssAlign: Align?
    ) = applyAlign(view, cssAlign)

    /**
     * 更新InnerAlign
     */
    @LensSysTrace
    fun updateInnerAlign(
        view: V,
        cssInnerAlign: Align?
    ) = applyInnerAlign(view, cssInnerAlign)

    /**
     * Sets a plain colour background through ViewUtils without building a drawable. It is not
     * open, so subclasses can call it but cannot replace it.
     */
    @LensSysTrace
    protected fun applyBackgroundColor(
        view: V,
        backgroundColor: Int
    ) {
        ViewUtils.setBackgroundColor(view, backgroundColor)
    }

    /**
     * 子类扩展做一些处理
     */
    open fun applyBackgroundState(
        view: V,
        hasBackground: Boolean
    ) {

    }

    /**
     * Works in four passes: absolute or percent height, then absolute or percent width, then
     * RELATIVE height, then RELATIVE width. The order matters because the RELATIVE passes read the
     * other dimension already written into viewParams. Percent sizes are fractions multiplied by
     * the parent size minus the view's margins and the parent's padding, and adding 0.5 before
     * truncating rounds to the nearest pixel.
     */
    @LensSysTrace
    protected fun applySize(
        view: V,
        viewParams : ViewGroup.LayoutParams,
        cssWidth: Width?,
        cssHeight: Height?,
        parentW:Int,
        parentH:Int
    ) {
        cssHeight?.let { cssHeight ->
            val attHeight = cssHeight.attribute
            if (attHeight.unit == EXACT) {
                viewParams.height = attHeight.size.toInt()
            } else if(attHeight.unit == AUTO){
                viewParams.height = LayoutParams.WRAP_CONTENT
            } else if(attHeight.unit == PERCENT) {
                // A percent height is measured against the parent height only when a non-RELATIVE
                // width is also given. With no width, or a RELATIVE width, it is measured against
                // the parent width instead.
                if(cssWidth != null && cssWidth.attribute.unit != RELATIVE) {
                    if(parentH > 0) {
                        var parentOffset = 0
                        if(viewParams is MarginLayoutParams) {
                            parentOffset = viewParams.topMargin + viewParams.bottomMargin
                        }
                        val parent = view.parent as? ViewGroup
                        if(null != parent) {
                            parentOffset += (parent.paddingTop + parent.paddingBottom)
                        }
                        // For example, with size 0.5, parentH 800, margins 10+10 and parent
                        // padding 20+20, the result is 0.5 + 0.5 * 740 = 370.5, which truncates to
                        // 370.
                        viewParams.height = (0.5f + attHeight.size * (parentH - parentOffset)).toInt()
                    } else if(attHeight.size >= 1){
                        viewParams.height = LayoutParams.MATCH_PARENT
                    }
                } else if(parentW > 0){
                    var parentOffset = 0
                    if(viewParams is MarginLayoutParams) {
                        parentOffset = viewParams.leftMargin + viewParams.rightMargin
                    }
                    val parent = view.parent as? ViewGroup
                    if(null != parent) {
                        parentOffset += (parent.paddingLeft + parent.paddingRight)
                    }
                    viewParams.height = (0.5f + attHeight.size * (parentW - parentOffset)).toInt()
                }
            }
        }
        cssWidth?.let { cssWidth ->
            val attWidth = cssWidth.attribute
            if (attWidth.unit == EXACT) {
                viewParams.width = attWidth.size.toInt()
            } else if(attWidth.unit == AUTO){
                viewParams.width = LayoutParams.WRAP_CONTENT
            } else if(attWidth.unit == PERCENT) {
                if(parentW > 0) {
                    var parentOffset = 0
                    if(viewParams is MarginLayoutParams) {
                        parentOffset = viewParams.leftMargin + viewParams.rightMargin
                    }
                    val parent = view.parent as? ViewGroup
                    if(null != parent) {
                        parentOffset += (parent.paddingLeft + parent.paddingRight)
                    }
                    // For example, with parentW 1080, no margins, parent padding 20+20 and size
                    // 0.25, the result is 0.5 + 1040 * 0.25 = 260.5, which truncates to 260.
                    viewParams.width = (0.5f + (parentW - parentOffset) * attWidth.size).toInt()
                } else if(attWidth.size  >= 1){
                    // As with height, an unknown parent width means a fraction of at least 1
                    // becomes MATCH_PARENT and anything smaller leaves the width unchanged.
                    viewParams.width = LayoutParams.MATCH_PARENT
                }
            }
        }

        cssHeight?.let { cssHeight->
            val attHeight = cssHeight.attribute
            // A RELATIVE height is a percentage of the width; for example, width 300 and size 50
            // give 300 * 50 * 0.01 + 0.5 = 150.5, so 150. When the width is not positive
            // (WRAP_CONTENT, MATCH_PARENT or 0), parentW is used instead, without subtracting
            // margins or padding.
            if (attHeight.unit == RELATIVE) {
                if(viewParams.width > 0) {
                    viewParams.height = (viewParams.width.toDouble() * attHeight.size * 0.01 + 0.5).toInt()
                } else {
                    viewParams.height = (parentW.toDouble() * attHeight.size * 0.01 + 0.5).toInt()
                }
            }
        }

        cssWidth?.let { cssWidth->
            val attWidth = cssWidth.attribute
            // Runs after the RELATIVE height pass, so when both are RELATIVE the height comes from
            // the existing width and the width is then derived from that new height.
            if (attWidth.unit == RELATIVE) {
                if(viewParams.height > 0) {
                    viewParams.width = (viewParams.height.toDouble() * attWidth.size * 0.01 + 0.5).toInt()
                } else {
                    viewParams.width = (parentH.toDouble() * attWidth.size * 0.01 + 0.5).toInt()
                }
            }
        }
    }

    fun updateSize(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        cssWidth: Width?,
        cssHeight: Height?,
        parentW: Int,
        parentH: Int
    ) = applySize(view, viewParams, cssWidth, cssHeight, parentW, parentH)

    /**
     * Catches every Throwable so a failing style never propagates to the caller. Exceptions are
     * reported as exceptions and other Throwables as suspicious, both under TAG. Steps that
     * finished before the failure stay applied to the view.
     */
    @LensSysTrace
    override fun render(
        v: V,
        params: RenderParams
    ) {
        try {
            renderLayout(v, params)
        } catch (t: Throwable) {
            if(t is Exception) {
                ClinicReporter.reportException(TAG, t)
            } else {
                ClinicReporter.reportSuspicious(TAG, t)
            }
        }
    }

    /**
     * Views without layout params get new MarginLayoutParams with WRAP_CONTENT in both dimensions,
     * so the margin and size steps always have params to write into.
     */
    @LensSysTrace
    protected open fun renderLayout(v: V, params: RenderParams) {

        var hasDiff = false
        var layoutParams = v.getLayoutParams()
        if (layoutParams == null) {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // 设置前的宽高
        val lw1 = layoutParams.width
        // Snapshots the width and height before any step runs, so the non-flex path can detect a
        // size change at the end.
        val lh1 = layoutParams.height
        // The flex path always reassigns layoutParams at the end, whether or not anything changed.
        if (v is IFlexComponent) {
            // Inside a Yoga parent, margins, minimum width and width/height are not rendered into
            // layout params at all. ViewGroup children also skip padding here.
            if (v.getParent() is AbsYogaLayout) {
                // padding要在flexBox之前设置
                if (v !is ViewGroup) {
                    params.policy.renderPadding(this, v, layoutParams, params)
                }
                params.policy.renderFlexBox(this, v, layoutParams, params)
            } else {
                // Outside a Yoga parent, a flex component gets both the layout-param values and
                // the flex node values. Margins come first, and padding follows the flex step.
                params.policy.renderMargins(this, v, layoutParams, params)
                params.policy.renderFlexBox(this, v, layoutParams, params)
                params.policy.renderPadding(this, v, layoutParams, params)
                params.policy.renderMinWidth(this, v, layoutParams, params)
                params.policy.renderWidthAndHeight(this, v, layoutParams, params)
            }
            params.policy.renderBackground(this, v, layoutParams, params)
            params.policy.renderViewAlign(this, v, layoutParams, params)
            params.policy.renderViewInnerAlign(this, v, layoutParams, params)
            v.layoutParams = layoutParams
        } else {
            // hasDiff collects whether margins or alignment reported a change, OR-ed together with
            // the size comparison below.
            hasDiff = params.policy.renderMargins(this, v, layoutParams, params)
            params.policy.renderPadding(this, v, layoutParams, params)
            params.policy.renderMinWidth(this, v, layoutParams, params)
            params.policy.renderWidthAndHeight(this, v, layoutParams, params)
            params.policy.renderBackground(this, v, layoutParams, params)
            hasDiff = hasDiff or params.policy.renderViewAlign(this, v, layoutParams, params)
            // Compares the width and height against the snapshot taken before the steps ran, so
            // any size step that altered them counts as a change.
            hasDiff = hasDiff or (lw1 != layoutParams.width || lh1 != layoutParams.height)
            params.policy.renderViewInnerAlign(this, v, layoutParams, params)
            // Reassigning layoutParams requests a new layout, so it is done only when one of the
            // tracked values changed.
            if (hasDiff) {
                v.layoutParams = layoutParams
            }
        }

        // In debug mode the layout-related attributes are recorded against the view under the
        // style's CSS name. A view without a record is skipped.
        if (UIContext.isDebug()) {
            val styleSet = params.styleSet
            val record = ViewRenderRecords.getRecord(v)
            record?.addDebugStyle(styleSet.cssName, styleSet.width)
            record?.addDebugStyle(styleSet.cssName, styleSet.height)
            record?.addDebugStyle(styleSet.cssName, styleSet.margin)
            record?.addDebugStyle(styleSet.cssName, styleSet.align)
            record?.addDebugStyle(styleSet.cssName, styleSet.innerAlign)
            record?.addDebugStyle(styleSet.cssName, styleSet.includeFontPadding)
            record?.addDebugStyle(styleSet.cssName, styleSet.minWidth)
        }
    }

}
