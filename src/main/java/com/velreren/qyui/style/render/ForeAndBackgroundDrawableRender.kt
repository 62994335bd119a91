/*
 * Turns style values such as fill color, border, corner radii, press, selected and ripple colors,
 * gradients and shadows into view backgrounds. applyBackground is the entry point and first tries
 * applyRadiusAndBackground, a light path that accepts only a fill color plus radii, installs a
 * RoundCornerDrawable and sets outline clipping, or skips the clip when an ancestor's
 * RoundCornerDrawable already covers the corners. When that path returns false, a SimpleDraweeView
 * goes to applyDraweeBackground, which moves rounding and border into Fresco RoundingParams and
 * press states into the hierarchy's overlay image. Any other view goes to applyViewBackground,
 * which sets a StateListDrawable, possibly wrapped in a ripple, as its background. Both full paths
 * build every state drawable with createBackgroundDrawable and may add a gradient border ring
 * through buildBorderLayer.
 */
package com.velreren.qyui.style.render

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable.Orientation
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View

import androidx.core.view.ViewCompat

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.CardPerformanceSwitch
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.drawable.cache.DrawableCacheHelper
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.drawable.IShadowGradientDrawable
import com.velreren.qyui.style.drawable.ShadowGradientDrawable
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.utils.UILog
import com.velreren.qyui.utils.ViewUtils
import com.velreren.qyui.view.IMarkWidget

/**
 * Holds no fields of its own; the only shared state is the companion flag enabled, read by
 * applyDraweeBackground, and the performance switch read by shouldSkipOutlineClip.
 */
class ForeAndBackgroundDrawableRender {

    /**
     * 判断当前 view 是否可以不自己做 outline 裁剪。
     * 当父 View（最多向上三层）的背景是 RoundCornerDrawable，
     * 且当前 view 的圆角能被父背景的圆角覆盖时，clip 由父 view 处理，子 view 无需重复设置。
     */
    @LensSysTrace
    private fun shouldSkipOutlineClip(
        view: View?,
        borderRadius: Int?,
        borderRadii: FloatArray?
    ): Boolean {
        // With the VIEW_BG switch off the answer is always false, so the caller always sets up its
        // own clipping.
        if (!CardPerformanceSwitch.isSwitchOn(CardPerformanceSwitch.SwitchEnum.VIEW_BG)) {
            return false
        }
        // A null view, or a view with neither a radius nor radii, has no rounding to clip, so the
        // caller may switch clipping off.
        if (view == null) {
            return true
        }
        if (borderRadius == null && borderRadii == null) {
            return true
        }
        // Without an attached View parent there is no ancestor background to compare against.
        if(view.parent == null ){
            return false
        }
        if(view.parent !is View){
            return false
        }
        // The search goes at most three ancestors up and stops at the first non-null background.
        // Only a RoundCornerDrawable there can stand in for this view's clip.
        var parentBackground = (view.parent as View).background
        if (parentBackground == null && view.parent?.parent != null) {
            parentBackground = (view.parent?.parent as? View)?.background
        }
        if (parentBackground == null && view.parent?.parent?.parent != null) {
            parentBackground = (view.parent?.parent?.parent as? View)?.background
        }
        if (parentBackground == null || parentBackground !is RoundCornerDrawable) {
            return false
        }
        // parentRadius is an Int, and the radii below are truncated with toInt before comparison,
        // so a child radius of 12.7 matches a parent radius of 12.
        val parentRadius = parentBackground.radius
        if (parentRadius <= 0) {
            return false
        }
        // 当前 view 的 left/top/right/bottom 都为 0
        if (view.left == 0 && view.top == 0 && view.right == 0 && view.bottom == 0) {
            //子view的圆角与父view一样，父具有了裁剪能力，子就可以不用了
            if (parentBackground.radius == borderRadius){
                // Reached only when the view's left, top, right and bottom are all 0 and its
                // single radius equals the parent's. For example, radius 16 under a parent of 16
                // returns true, while 12 falls through to the radii check.
                return true
            }
        }
        // 检查圆角radii是否与父背景一致
        if (borderRadii != null) {
            // borderRadii is read as four x,y pairs in the order top-left, top-right,
            // bottom-right, bottom-left, as GradientDrawable uses them. Any length other than 8 is
            // not examined further and counts as coverable.
            if (borderRadii.size != 8) {
                return true
            }
            // Only the x value of each corner is compared; the y values at odd indices play no
            // part.
            val topLeft = borderRadii[0].toInt()
            val topRight = borderRadii[2].toInt()
            val bottomRight = borderRadii[4].toInt()
            val bottomLeft = borderRadii[6].toInt()

            // Four square corners leave nothing to clip.
            if(topLeft == 0 && topRight == 0 && bottomRight == 0 && bottomLeft == 0){
                return true
            }

            // 比较时跳过父 view 会自动裁剪的圆角（已与父一致不需要重复裁剪）
            val costTopLeft = if (view.left == 0 && view.top == 0 && topLeft == parentRadius) {
                0
            } else {
                topLeft
            }
            val costTopRight = if (view.right == 0 && view.top == 0 && topRight == parentRadius) {
                0
            } else {
                topRight
            }
            val costBottomRight = if (view.right == 0 && view.bottom == 0 && bottomRight == parentRadius) {
                0
            } else {
                bottomRight
            }
            val costBottomLeft = if (view.left == 0 && view.bottom == 0 && bottomLeft == parentRadius) {
                0
            } else {
                bottomLeft
            }
            // 所有圆角都能被父 view clip 覆盖，不需要重复设置
            if(costTopLeft == 0 && costTopRight == 0 && costBottomRight == 0 && costBottomLeft == 0) {
                return true
            }
        }
        // A single radius that failed the placement check above, with no radii array, always ends
        // here as false.
        return false
    }

    @LensSysTrace
    private fun createRippleWithRadius(backgroundColor: Int, radius: Float): Drawable? {
        // The ripple gets neither content nor mask, so it draws only the press effect. The radius
        // is truncated, so 10.9 becomes 10. setRadius needs API 23, so on API 21 and 22 the
        // default ripple radius stays. Below API 21 createRipple returns its null content, so this
        // returns null.
        val ripple = createRipple(backgroundColor, null, null)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ripple is RippleDrawable) {
                ripple.radius = radius.toInt()
            }
        }
        return ripple
    }

    @LensSysTrace
    private fun createRipple(
        color: Int,
        content: Drawable?,
        mask: Drawable?
    ): Drawable? {
        // Below API 21 the ripple color is dropped and content is returned unchanged, so callers
        // still get their state list there. ColorStateList.valueOf gives the same color for every
        // state.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable(ColorStateList.valueOf(color), content, mask)
        } else {
            content
        }
    }

    @LensSysTrace
    private fun toGradientOrientation(angle: Int): Orientation? {
        // The remainder keeps the sign of angle. So 450 maps to 90 (BOTTOM_TOP), while -90 stays
        // -90, passes the multiple-of-45 check and lands on the else branch, which gives
        // LEFT_RIGHT. Angles turn counter-clockwise from left-to-right, so 90 runs bottom to top.
        val temp = angle % 360
        if (temp % 45 != 0) {
            // An angle such as 30 throws in debug builds. In release builds it yields null, and
            // the caller passes that null on to setOrientation.
            if (UIContext.isDebug()) {
                throw DrawableRenderException("gradient-angle must be a multiple of 45 ")
            }
            return null
        }
        return when (temp) {
            0 -> Orientation.LEFT_RIGHT
            45 -> Orientation.BL_TR
            90 -> Orientation.BOTTOM_TOP
            135 -> Orientation.BR_TL
            180 -> Orientation.RIGHT_LEFT
            225 -> Orientation.TR_BL
            270 -> Orientation.TOP_BOTTOM
            315 -> Orientation.TL_BR
            else -> Orientation.LEFT_RIGHT
        }
    }

    @LensSysTrace
    @JvmOverloads
    fun createBackgroundDrawable(
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        shapeColor: Int?,
        shapeGradientState: GradientValue? = null,
        backgroundShadow: BackgroundShadow? = null
    ): Drawable? {
        // Returns null when nothing visible is requested. A border counts only when both its color
        // and width are set. borderRadius on its own is not enough, while borderRadii alone still
        // produces a drawable.
        if (((borderColor == null || borderWidth == null) && shapeColor == null && shapeGradientState == null && borderRadii == null && backgroundShadow == null)) {
            return null
        }
        val shapeDrawable = DrawableCacheHelper.obtainShadowGradientDrawable()
        // The stroke needs both width and color; either one alone is ignored.
        if (borderWidth != null && borderColor != null) {
            shapeDrawable.setStroke(borderWidth, borderColor)
        }
        // A positive borderRadius wins over borderRadii. A radius of 0 or less lets the radii
        // array apply instead.
        if (borderRadius != null && borderRadius > 0) {
            shapeDrawable.setCornerRadius(borderRadius)
        } else if (borderRadii != null) {
            shapeDrawable.setCornerRadii(borderRadii)
        }
        // A gradient replaces shapeColor entirely. When the gradient has no angle, setOrientation
        // is not called.
        if (shapeGradientState != null) {
            shapeDrawable.setColors(shapeGradientState.getColors())
            val number = shapeGradientState.angle
            if (number != null) {
                shapeDrawable.setOrientation(toGradientOrientation(number.toInt()))
            }
        } else if (shapeColor != null) {
            shapeDrawable.setColor(shapeColor)
        }
        if (backgroundShadow != null) {
            // Shadow offset, blur radius and color go to the drawable. The padding step casts to
            // the concrete ShadowGradientDrawable, so obtainShadowGradientDrawable must return
            // that class there, or a ClassCastException is thrown.
            shapeDrawable.setShadow(
                backgroundShadow.dx,
                backgroundShadow.dy,
                backgroundShadow.radius,
                backgroundShadow.color
            )
            val padding = backgroundShadow.padding
            if (padding != null) {
                (shapeDrawable as ShadowGradientDrawable).setShadowPadding(
                    padding.getLeft(),
                    padding.getTop(),
                    padding.getRight(),
                    padding.getBottom()
                )
            }
        }
        return shapeDrawable.get()
    }

    /**
     * 检查是否为圆形：radius > 0 && 宽高相等 && radius*2 ≈ 宽度
     */
    private fun isCircular(radius: Float, width: Int, height: Int): Boolean {
        // Example: radius 24.5 with a 48 by 48 size gives |49 - 48| = 1, which counts as circular;
        // radius 22 gives 4 and does not. Sizes of 0 or less, including MATCH_PARENT and
        // WRAP_CONTENT, never count.
        return radius > 0 && width > 0 && height > 0 && width == height && Math.abs(radius * 2 - width) <= 1
    }

    /**
     * 构建带渐变边框效果的drawable。
     * 两层结构：底层为borderGradient渐变（圆角与原圆角一致），上层为原背景drawable（圆角缩小为1/4），
     * 上层按borderWidth内缩，露出底层渐变作为边框。
     * 如果不需要渐变边框，返回原drawable
     */
    @LensSysTrace
    private fun buildBorderLayer(
        bgDrawable: Drawable?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        borderGradient: GradientValue?
    ): Drawable? {
        // Below API 16, and whenever there is no border gradient or no positive width, the input
        // is returned untouched. Callers can therefore always use the result in place of the
        // input.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return bgDrawable
        }
        if (borderGradient == null || borderWidth == null || borderWidth <= 0) {
            return bgDrawable
        }
        // When bgDrawable is an IShadowGradientDrawable it becomes the top layer and is changed in
        // place. Otherwise, including when bgDrawable is null, a new drawable from the cache
        // helper takes its place and bgDrawable is left out of the layers.
        val middleColorDrawable = bgDrawable as? IShadowGradientDrawable ?: DrawableCacheHelper.obtainShadowGradientDrawable()
        // 创建新的IShadowGradientDrawable来实现边框渐变
        val bottomDrawable = DrawableCacheHelper.obtainShadowGradientDrawable()
        // 设置边框渐变颜色
        bottomDrawable.setColors(borderGradient.getColors())
        val number = borderGradient.angle
        if (number != null) {
            bottomDrawable.setOrientation(toGradientOrientation(number.toInt()))
        }
        // 设置圆角 bottomDrawable设置成和原圆角一样大，才能露出渐变
        if (radius != null && radius > 0) {
            // Example: radius 16 with borderWidth 2 gives an outer gradient with 16 corners and an
            // inner fill with 4 corners, inset by 2 on every side. The gradient then shows as a
            // 2-pixel ring that widens at the corners.
            bottomDrawable.setCornerRadius(radius)
            middleColorDrawable.setCornerRadius(radius  / 4)
        }else if(radii != null){
            // Every entry of the radii array, x and y alike, is divided by 4 for the inner layer.
            // A new array is built, so the caller's array is not changed.
            bottomDrawable.setCornerRadii(radii)
            middleColorDrawable.setCornerRadii(
                FloatArray(radii.size) { radii[it] / 4 }
            )
        }

        // 上层去掉边框，只保留圆角
        middleColorDrawable.setStroke(0, 0)

        // Index 0, the gradient, is drawn first, and index 1, the fill, is drawn over it. That is
        // why the inset targets index 1.
        val layerDrawable =
            LayerDrawable(arrayOf<Drawable>(bottomDrawable.get(), middleColorDrawable.get()))

        // 上层按边框宽度内缩
        layerDrawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth)
        return layerDrawable
    }

    @LensSysTrace
    private fun setBackgroundIfChanged(view: View, newBg: Drawable?) {
        // Compares with equals, which for drawables that do not override it means the same
        // instance. An unchanged background is not set again, so the view does not redo its
        // background setup.
        val oldBg = view.background
        if (oldBg != newBg) {
            ViewCompat.setBackground(view, newBg)
        }
    }

    /**
     * Thrown only by toGradientOrientation, and only in debug builds, when an angle is not a
     * multiple of 45.
     */
    class DrawableRenderException(s: String) : RuntimeException(s)

    @LensSysTrace
    private fun resolveUniformRadius(
        borderRadius: Int?,
        borderRadii: FloatArray?
    ): Int? {
        /**
         * A positive single radius wins outright; 0 or a negative value falls through to the
         * array.
         */
        if (borderRadius != null && borderRadius > 0) {
            return borderRadius
        }
        if (borderRadii == null) {
            return null
        }
        /**
         * The array counts as uniform only if every entry equals the first. [8,8,8,8,8,8,8,8]
         * gives 8, while [8,8,8,8,0,0,0,0] stops at index 4 and gives null. An empty array leaves
         * radius at -1, which the positive check turns into null.
         */
        var radius = -1f
        var canSetRadius = true
        for (i in borderRadii.indices) {
            if (i == 0) {
                radius = borderRadii[i]
                continue
            }
            if (radius != borderRadii[i]) {
                canSetRadius = false
                break
            }
        }
        if (canSetRadius && radius > 0) {
            // toInt truncates, so 7.9 becomes 7.
            return radius.toInt()
        }
        return null
    }

    @LensSysTrace
    private fun applyRadiusAndBackground(
        view: View,
        color: Int?,
        colorState: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        rippleBackgroundColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        backgroundGradient: GradientValue?,
        borderGradient: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ): Boolean {
        // Returns true when this light path has fully handled the view, and false when the caller
        // must take the full drawable path. The parent is matched by simple class name only, and a
        // ShadowLayout parent always declines.
        if (view.getParent()?.javaClass?.simpleName == "ShadowLayout") {
            UILog.log("handleRadiusAndBackgroundColor", "ShadowLayout not support outline")
            return false
        }
        // Any color, selected color, border, press, ripple, gradient or shadow value sends the
        // view to the full path. Only colorState and the radii may be set here.
        if ((color != null || selectedColor != null || borderColor != null || borderWidth != null || rippleBackgroundColor != null || pressColor != null || pressBorderColor != null || pressBorderWidth != null || pressBorderRadii != null || pressBorderRadius != null || backgroundGradient != null || borderGradient != null || backgroundShadow != null)) {
            return false
        }
        // The fill is applied first, with 0 when colorState is null. It may then be wrapped into a
        // RoundCornerDrawable below, which copies the color only when the current background is a
        // ColorDrawable.
        ViewUtils.setBackgroundColor(view, colorState ?: 0)
        if ((borderRadius == null) && (borderRadii == null)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.clipToOutline = false
            }
            return true
        }
        //当前view的所有圆角与父View位置和圆角一样，则不需要自己裁剪
        if (shouldSkipOutlineClip(view, borderRadius?.toInt(), borderRadii)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.clipToOutline = false
            }
            return true
        }
        // A zero borderRadius with no array means square corners, so clipping is switched off and
        // the plain color is the whole result.
        if ((borderRadius == 0f) && (borderRadii == null)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.clipToOutline = false
            }
            return true
        }
        // Example: borderRadius 12.0 gives 12. borderRadius null with every radius 6 gives 6.
        // Radii [6,6,6,6,0,0,0,0] give null, and so 0.
        val clipRadius = resolveUniformRadius(borderRadius?.toInt(), borderRadii) ?: 0
        // Non-uniform radii resolve to 0 here. In that case only an IMarkWidget goes on with a
        // RoundCornerDrawable; any other view drops outline clipping and returns false, so the full
        // drawable path takes over.
        if (clipRadius == 0 && view !is IMarkWidget) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.clipToOutline = false
            }
            return false
        }
        val curDrawable = view.getBackground()
        if (curDrawable is RoundCornerDrawable) {
            // The existing RoundCornerDrawable is reused and only its radii are updated.
            view.setBackground(curDrawable)
            // Radii are set before the uniform radius, so when both apply, clipRadius is the last
            // value written.
            if (borderRadii != null) {
                curDrawable.setRadii(borderRadii)
            }
            if (clipRadius > 0) {
                curDrawable.setRadius(clipRadius)
            }
        } else if (curDrawable != null) {
            // Any other background is replaced by a new RoundCornerDrawable. Only a
            // ColorDrawable's color carries over, and any other content is dropped. The old
            // drawable's bounds are copied onto the new one.
            val drawable = RoundCornerDrawable()
            if (curDrawable is ColorDrawable) {
                drawable.setColor(curDrawable.color)
            }
            drawable.setBounds(curDrawable.getBounds())
            view.setBackground(drawable)
            if (borderRadii != null) {
                drawable.setRadii(borderRadii)
            }
            if (clipRadius > 0) {
                drawable.setRadius(clipRadius)
            }
        } else {
            // With no background at all, an empty RoundCornerDrawable is installed. No color is
            // set on it here, so only its radii are configured.
            val drawable = RoundCornerDrawable()
            view.setBackground(drawable)
            if (borderRadii != null) {
                drawable.setRadii(borderRadii)
            }
            if (clipRadius > 0) {
                drawable.setRadius(clipRadius)
            }
        }
        // Every branch above installs a RoundCornerDrawable as the background, so this cast holds.
        // The clip flag then follows what that drawable reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.clipToOutline =
                (view.getBackground() as RoundCornerDrawable).isCanUseOutlineToClip
        }
        return true
    }

    @LensSysTrace
    private fun applyViewBackground(
        view: View,
        backgroundColor: Int?,
        colorState: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        rippleBackgroundColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        backgroundGradient: GradientValue?,
        borderGradient: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ) {
        // 没有边框、圆角、按压等样式时只设置背景色
        if ((pressColor != null || pressColor != null || rippleBackgroundColor != null || borderColor != null || selectedColor != null || pressBorderColor != null ||
                    borderWidth != null || pressBorderWidth != null || borderRadius != null || pressBorderRadius != null ||
                    pressBorderRadii != null || borderRadii != null || backgroundGradient != null || borderGradient != null || backgroundShadow != null)
        ) {
            // Normal state: border, radii, fill from colorState, gradient and shadow, with the
            // border gradient ring then layered on by buildBorderLayer.
            var normalDrawable = createBackgroundDrawable(
                borderColor,
                borderWidth,
                borderRadii,
                borderRadius,
                colorState,
                backgroundGradient,
                backgroundShadow
            )
            //叠加borderGradient作为边框渐变
            normalDrawable = buildBorderLayer(
                normalDrawable,
                borderWidth,
                borderRadii,
                borderRadius,
                borderGradient
            )
            var pressDrawable: Drawable? = null
            var pressBorderRadiiVar = pressBorderRadii

            // Each null press value falls back to its normal counterpart, except
            // pressBorderRadius. Example: pressColor with borderRadius 8 and no radii array gives
            // a press drawable with square corners, because only the radii array is inherited.
            if (pressBorderColor != null || pressBorderWidth != null || pressBorderRadiiVar != null || pressBorderRadius != null || pressColor != null) {
                pressBorderRadiiVar = pressBorderRadiiVar ?: borderRadii
                pressDrawable = createBackgroundDrawable(
                    pressBorderColor ?: borderColor,
                    pressBorderWidth ?: borderWidth,
                    pressBorderRadiiVar,
                    pressBorderRadius,
                    pressColor ?: colorState
                )
            }
            var selectDrawable: Drawable? = null
            // The selected drawable reuses the normal border and radii but takes neither the
            // gradient, the shadow nor the border gradient.
            if (selectedColor != null) {
                selectDrawable =
                    createBackgroundDrawable(
                        borderColor,
                        borderWidth,
                        borderRadii,
                        borderRadius,
                        selectedColor
                    )
            }
            // See createStateList for the order in which states are matched.
            val stateListDrawable =
                createStateList(normalDrawable, selectDrawable, pressDrawable)
            // Outline clipping is wanted whenever any rounding is set; only the oversized ripple
            // below turns it off.
            var isCanUseOutline =
                borderRadii != null || borderRadius != null
            var rippleDrawable: Drawable? = stateListDrawable
            if (rippleBackgroundColor != null) {
                // Example: borderRadius 8 and pressBorderRadius 20 give a bare ripple of radius 20
                // that replaces the whole state list, so the normal, pressed and selected
                // drawables are not shown. Clipping is switched off so the ripple can reach past
                // the rounded bounds. With pressBorderRadius of 8 or less, the ripple wraps the
                // state list and a black copy of the shape masks it.
                if (pressBorderRadius != null && pressBorderRadius > (borderRadius ?: 0f)) {
                    rippleDrawable =
                        createRippleWithRadius(rippleBackgroundColor, pressBorderRadius)
                    isCanUseOutline = false
                }else {
                    val rippleMaskNormal = createBackgroundDrawable(
                        borderColor,
                        borderWidth,
                        borderRadii,
                        borderRadius, Color.BLACK
                    )

                    rippleDrawable = createRipple(
                        rippleBackgroundColor,
                        stateListDrawable,
                        rippleMaskNormal
                    )
                }
            }
            setBackgroundIfChanged(view, rippleDrawable)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // clipToOutline is set only when some radius is given; a view with no rounding
                // keeps the clip flag it already had.
                if ((borderRadius != null || borderRadii !=null || pressBorderRadiiVar != null || pressBorderRadius != null)) {
                    view.clipToOutline = isCanUseOutline
                }
            }
        } else {
            // With no styling beyond a color, only colorState is applied. A null colorState leaves
            // the existing background untouched.
            if (colorState != null) {
                ViewUtils.setBackgroundColor(view, colorState)
            }
        }
    }

    @LensSysTrace
    fun resetRoundingParams(
        view: SimpleDraweeView,
        hasBackground: Boolean
    ) {
        // Acts only when the view has no background, and only on BorderRoundingParams, so rounding
        // configured elsewhere is left alone.
        if(!hasBackground) {
            val draweeHierarchy = view.hierarchy
            if (draweeHierarchy != null) {
                val params = draweeHierarchy.roundingParams
                if (params is BorderRoundingParams) {
                    var hasChanged = false
                    // The border is cleared only when both its color and width are non-zero; a
                    // border with either already 0 is left as it is.
                    if (params.borderColor != 0 && params.borderWidth != 0f) {
                        params.setBorder(0, 0f)
                        params.setPadding(0f)
                        hasChanged = true
                    }
                    // The array returned by cornersRadii is zeroed in place, so the params object
                    // itself changes.
                    val radiis = params.cornersRadii
                    if (null != radiis) {
                        for (i in radiis.indices) {
                            if (radiis[i] != 0f) {
                                radiis[i] = 0f
                                hasChanged = true
                            }
                        }
                    }
                    if (params.getRoundAsCircle()) {
                        params.setRoundAsCircle(false)
                        hasChanged = true
                    }
                    // Assigning the same params and hierarchy back makes the drawee apply the
                    // changes. Nothing is reassigned when every value was already cleared.
                    if (hasChanged) {
                        draweeHierarchy.roundingParams = params
                        view.hierarchy = draweeHierarchy
                    }
                }
            }
        }
    }

    @LensSysTrace
    private fun applyDraweeBackground(
        view: SimpleDraweeView,
        backgroundColor: Int?,
        colorState: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        rippleBackgroundColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        backgroundGradient: GradientValue?,
        borderGradient: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ) {
        // Image rounding and border go through Fresco RoundingParams, and press, selected and
        // ripple states go through the hierarchy's overlay image. Only the normal fill, gradient
        // and shadow go to the view background.
        var pressBorderRadiiVar = pressBorderRadii
        // 没有边框、圆角、按压等样式时只设置背景色
        if ((backgroundColor != null || pressColor != null || rippleBackgroundColor != null || borderColor != null || selectedColor != null || pressBorderColor != null ||
                    borderWidth != null || pressBorderWidth != null || borderRadius != null || pressBorderRadius != null ||
                    pressBorderRadiiVar != null || borderRadii != null || backgroundGradient != null || backgroundShadow != null)
        ) {
            // With radii set but no fill, gradient or shadow, and the companion flag enabled
            // false, no view background is built; when enabled is true it is always built. Border
            // color and width are passed as null, because the border comes from RoundingParams.
            var normalDrawable = if (borderRadii != null && colorState == null && backgroundGradient == null && backgroundShadow == null && !enabled) {
                null
            } else {
                createBackgroundDrawable(
                    null, null, borderRadii,
                    borderRadius, colorState, backgroundGradient, backgroundShadow
                )
            }
            //叠加borderGradient作为边框渐变
            normalDrawable = buildBorderLayer(
                normalDrawable,
                borderWidth,
                borderRadii,
                borderRadius,
                borderGradient
            )
            var pressDrawable: Drawable? = null
            var pressFillColor: Int? = null
            // Press values fall back to the normal border and radii as in applyViewBackground.
            // pressFillColor stays null unless some press value is set, and it later helps decide
            // whether an overlay is built.
            if (pressBorderColor != null || pressBorderWidth != null || pressBorderRadiiVar != null || pressBorderRadius != null || pressColor != null) {
                pressBorderRadiiVar = pressBorderRadiiVar ?: borderRadii
                pressFillColor = pressColor ?: colorState
                pressDrawable = createBackgroundDrawable(
                    pressBorderColor ?: borderColor,
                    pressBorderWidth ?: borderWidth,
                    pressBorderRadiiVar,
                    pressBorderRadius,
                    pressFillColor
                )
            }
            var selectDrawable: Drawable? = null
            if (selectedColor != null) {
                // Border color 0 with a null width draws no stroke, so the selected drawable is
                // only fill and corners.
                selectDrawable =
                    createBackgroundDrawable(0, null, borderRadii, borderRadius, selectedColor)
            }

            // 圆角、边框通过 RoundingParams 设置，必要时使用自定义的BorderRoundingParams
            var drawable: Drawable? = normalDrawable
            // Outline clipping needs both radii and a normal view background; an oversized ripple
            // turns it off below.
            var isCanUseOutline =
                borderRadii != null && normalDrawable != null
            val hierarchy = view.hierarchy
            if (hierarchy != null) {
                var params = hierarchy.roundingParams
                // New params are created only when a border width or radii will be written into
                // them. Each params!! below sits under a borderRadii or borderWidth check, so the
                // non-null assertion holds.
                if (params == null && (borderWidth != null || borderRadii !=null)) {
                    params = BorderRoundingParams()
                }
                if (borderRadii != null) {
                    // Circle versus corner radii is decided from the layout params' width and
                    // height, not from the measured size. When layoutParams is null, neither is
                    // set and the earlier rounding stays.
                    val layoutParams = view.layoutParams
                    if (layoutParams != null) {
                        if (borderRadius != null && isCircular(
                                borderRadius,
                                layoutParams.width,
                                layoutParams.height
                            )
                        ) {
                            params!!.setRoundAsCircle(true)
                        } else {
                            params!!.setCornersRadii(borderRadii)
                        }
                    }

                    // setOverlayColor switches Fresco rounding to OVERLAY_COLOR, which paints the
                    // area outside the rounded corners with this color instead of clipping the
                    // bitmap. -1 is opaque white as an ARGB int.
                    if (colorState != null) {
                        params!!.setOverlayColor(colorState)
                    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity){
                        // 带 "_is_splash" 标记的页面使用白色 overlayColor
                        val intent = (view.context as Activity).getIntent()
                        if(intent != null && intent.getBooleanExtra("_is_splash",false)){
                            params!!.setOverlayColor(-1)
                        }
                    }
                } else {
                    // Without radii, only params created by this class are reset to square
                    // corners; params configured elsewhere keep their corners.
                    if(params is BorderRoundingParams){
                        params.setRoundAsCircle(false)
                        params.setCornersRadius(0f)
                    }
                }

                // Padding equal to the border width is applied along with the border. On
                // splash-marked pages that use overlay-color rounding, the padding is skipped.
                if (borderWidth != null && (borderColor != null)) {
                    params!!.setBorder(borderColor!!, borderWidth!!.toFloat())
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity && params.roundingMethod == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                        // 带 "_is_splash" 标记的页面不设置边框内边距
                        val intent = (view.context as Activity).getIntent()
                        if(intent != null && !intent.getBooleanExtra("_is_splash",false)) {
                            params!!.setPadding(borderWidth!!.toFloat())
                        }
                    } else {
                        params!!.setPadding(borderWidth!!.toFloat())
                    }
                } else {
                    if(params is BorderRoundingParams){
                        params.setBorder(0, 0f)
                        params.setPadding(0f)
                    }
                }
                // An overlay is built when there is a ripple, radii, a press fill or a
                // backgroundColor. Unlike the view background, tmpDrawable here carries the border
                // and backgroundColor rather than colorState.
                if ((rippleBackgroundColor != null || borderRadii != null ||
                            pressFillColor != null || backgroundColor != null)
                ) {
                    var tmpDrawable: Drawable? = null
                    if (borderColor != null || borderWidth != null || backgroundColor != null) {
                        tmpDrawable = createBackgroundDrawable(
                            borderColor,
                            borderWidth,
                            borderRadii,
                            borderRadius, backgroundColor
                        )
                    }
                    val stateDrawable = createStateList(tmpDrawable, selectDrawable, pressDrawable)
                    if (rippleBackgroundColor != null) {
                        // With an oversized press radius, the bare ripple becomes the view
                        // background through drawable, and no overlay image is set in this branch.
                        if(pressBorderRadius != null && pressBorderRadius > (borderRadius ?: 0f)){
                            isCanUseOutline = false
                            drawable = createRippleWithRadius(rippleBackgroundColor, pressBorderRadius)
                        }else {
                            val rippleMaskNormal = createBackgroundDrawable(
                                borderColor,
                                borderWidth,
                                borderRadii,
                                borderRadius, Color.BLACK
                            )
                            // The ripple wraps the state list drawable and goes into the
                            // overlay image. The black mask limits it to the shape, since a ripple
                            // mask uses only alpha.
                            val rippleDrawable = createRipple(
                                rippleBackgroundColor,
                                stateDrawable,
                                rippleMaskNormal
                            )
                            hierarchy.setOverlayImage(rippleDrawable)
                        }
                    } else {
                        // Without a ripple, the state list itself becomes the overlay image.
                        if (stateDrawable != null) {
                            hierarchy.setOverlayImage(stateDrawable)
                        } else if (backgroundColor != null) {
                            val colorDrawable = DrawableCacheHelper.obtainColorDrawable()
                            colorDrawable.setColor(backgroundColor)
                            hierarchy.setOverlayImage(colorDrawable)
                        }
                    }
                }
                // Assigning params back is what makes the hierarchy apply them. setHierarchy runs
                // only when the view holds a different hierarchy instance.
                hierarchy.roundingParams = params
                if (view.hierarchy != hierarchy) {
                    view.setHierarchy(hierarchy)
                }
                // The view background is normalDrawable, or the bare ripple in the oversized case,
                // and it is set only when hierarchy is non-null.
                setBackgroundIfChanged(view, drawable)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if ((borderRadius != null || borderRadii !=null || pressBorderRadiiVar != null || pressBorderRadius != null)) {
                        view.clipToOutline = isCanUseOutline
                    }
                }
            }
        } else {
            if (colorState != null) {
                ViewUtils.setBackgroundColor(view, colorState)
            }
        }
    }

    /**
     * Same as applyBackground with no gradient, border gradient or shadow.
     */
    fun applyBasicBackground(
        view: View, color: Int?, backgroundColor: Int?, selectedColor: Int?,
        borderColor: Int?, borderWidth: Int?, borderRadii: FloatArray?,
        borderRadius: Float?, pressRippleColor: Int?,
        pressColor: Int?, pressBorderColor: Int?, pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?, pressBorderRadius: Float?
    ) {
        applyBackground(
            view,
            color,
            backgroundColor,
            selectedColor,
            borderColor,
            borderWidth,
            borderRadii,
            borderRadius,
            pressRippleColor,
            pressColor,
            pressBorderColor,
            pressBorderWidth,
            pressBorderRadii,
            pressBorderRadius,
            null,
            null,
            null
        )
    }

    @LensSysTrace
    fun applyBackground(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: GradientValue?,
        borderGradientState: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ) {
        // The fast path is tried first, and the full path runs only when it returns false. For a
        // SimpleDraweeView, color takes part in the fast-path check. Other views pass null there,
        // so color alone never blocks their fast path, yet it is still handed on to
        // applyViewBackground.
        if (view is SimpleDraweeView) {
            if (!applyRadiusAndBackground(
                    view,
                    color,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    pressRippleColor,
                    pressColor,
                    pressBorderColor,
                    pressBorderWidth,
                    pressBorderRadii,
                    pressBorderRadius,
                    gradientState,
                    borderGradientState,
                    backgroundShadow
                )
            ) {
                applyDraweeBackground(
                    view,
                    color,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    pressRippleColor,
                    pressColor,
                    pressBorderColor,
                    pressBorderWidth,
                    pressBorderRadii,
                    pressBorderRadius,
                    gradientState,
                    borderGradientState,
                    backgroundShadow
                )
            }
        } else {
            if (!applyRadiusAndBackground(
                    view,
                    null,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    pressRippleColor,
                    pressColor,
                    pressBorderColor,
                    pressBorderWidth,
                    pressBorderRadii,
                    pressBorderRadius,
                    gradientState,
                    borderGradientState,
                    backgroundShadow
                )
            ) {
                applyViewBackground(
                    view,
                    color,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    pressRippleColor,
                    pressColor,
                    pressBorderColor,
                    pressBorderWidth,
                    pressBorderRadii,
                    pressBorderRadius,
                    gradientState,
                    borderGradientState,
                    backgroundShadow
                )
            }
        }
    }

    companion object {
        /**
         * StateListDrawable picks the first entry whose state set matches, so the order of entries
         * sets priority. Selected or checked beats pressed, pressed beats plain enabled, and the
         * empty set matches everything else, including disabled views. A view that is both
         * selected and pressed shows the selected drawable.
         */
        fun createStateList(
            normal: Drawable?,
            selected: Drawable?,
            pressed: Drawable?
        ): StateListDrawable? {
            // Returns null only when all three are null; a press-only or select-only list still
            // gets a normal entry.
            if (normal == null && selected == null && pressed == null) {
                return null
            }
            val state = StateListDrawable()
            if (selected != null) {
                state.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_selected
                    ), selected
                )
                state.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_checked
                    ), selected
                )
            }
            if (pressed != null) {
                state.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_pressed
                    ), pressed
                )
            }
            // normal为null时，用缓存的ColorDrawable作为normal状态的占位
            if (normal != null) {
                state.addState(
                    intArrayOf(
                        android.R.attr.state_enabled
                    ), normal
                )
                state.addState(
                    IntArray(0),
                    normal
                )
            } else {
                val transparentDrawable = DrawableCacheHelper.obtainColorDrawable()
                state.addState(
                    intArrayOf(
                        android.R.attr.state_enabled
                    ), transparentDrawable
                )
                state.addState(
                    IntArray(0),
                    transparentDrawable
                )
            }
            return state
        }
        /**
         * 背景保留开关
         */
        var enabled = false
    }

    /**
     * Thin wrapper over createBackgroundDrawable with no gradient or shadow. The same null rule
     * applies, so a radius with no color, border or radii array yields null.
     */
    @LensSysTrace
    @JvmOverloads
    fun createBorderedDrawable(
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        color: Int?
    ): Drawable? {
        return createBackgroundDrawable(
            borderColor, borderWidth, borderRadii, borderRadius, color
        )
    }

    /**
     * Same as createBorderedDrawable but also passes a gradient, which overrides color when set.
     */
    @LensSysTrace
    @JvmOverloads
    fun createGradientDrawable(
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        color: Int?,
        state: GradientValue?
    ): Drawable? {
        return createBackgroundDrawable(
            borderColor, borderWidth, borderRadii, borderRadius, color, state
        )
    }

    /**
     * Marker subclass with no members of its own. Being an instance of it tells
     * resetRoundingParams and applyDraweeBackground that the params were created here, and only
     * those get cleared.
     */
    private class BorderRoundingParams : RoundingParams()
}
