/*
 * A ColorDrawable that keeps eight corner radii and clips its host canvas to a rounded rectangle.
 * When every corner shares one positive radius on API 21+, clipping goes through getOutline, so
 * applyClipPath does nothing. Otherwise applyClipPath clips the canvas with the path from
 * getClipPath.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Build
import com.velreren.qyui.view.IClipPath
import java.util.Arrays

/**
 * 圆角drawable，同时完成圆角控制
 */
class RoundCornerDrawable : ColorDrawable(), IClipPath {
    var radius = 0
        private set

    private val clipPath = Path()

    val radii = FloatArray(8)
    private val clipRect = RectF()

    /**
     * Returns false for null or when all entries are equal and positive; returns true when they
     * differ or all equal zero or less. For example, eight 10s give false, eight 0s give true and
     * 10,10,0,… give true.
     */
    private fun isNotUniformRadius(borderRadii: FloatArray?): Boolean {
        if (borderRadii == null) return false
        var base = -1f
        var res = true
        for (i in borderRadii.indices) {
            if (i == 0) {
                base = borderRadii[0]
            } else {
                res = base == borderRadii[i]
                if (!res) {
                    break
                }
            }
        }
        return if (res) {
            base <= 0
        } else {
            true
        }
    }

    override fun applyClipPath(canvas: Canvas) {
        // When the outline already rounds the view, a second path clip would be redundant.
        if (!isCanUseOutlineToClip) {
            canvas.drawFilter =
                PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.clipPath(getClipPath(canvas.width, canvas.height))
        }
    }

    fun hasRadius(): Boolean {
        for (r in radii) {
            if (r > 0) return true
        }
        return false
    }

    /**
     * A non-null array must hold at least eight values, and null clears every corner to 0. radius
     * is reassigned only when the corners end up equal and positive, so mixed radii leave the
     * previous radius value unchanged.
     */
    fun setRadii(radii: FloatArray?) {
        radii?.apply {
            System.arraycopy(this, 0, this@RoundCornerDrawable.radii, 0, 8)
        } ?: Arrays.fill(this.radii, 0f)

        if (!isNotUniformRadius(radii)) {
            radius = this.radii[0].toInt()
            clipPath.reset()
        }
    }

    fun setRadius(radius: Int) {
        // A zero or negative radius updates radius but leaves radii as it was.
        if (radius > 0) {
            Arrays.fill(radii, radius.toFloat())
        }
        this.radius = radius
        if (!isNotUniformRadius(radii)) {
            clipPath.reset()
        }
    }

    /**
     * The path is rebuilt on every call into one shared field, so each call overwrites the Path
     * returned by the one before.
     */
    override fun getClipPath(width: Int, height: Int): Path {
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, radii, Path.Direction.CW)
        return clipPath
    }

    override fun getOutline(outline: Outline) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && isCanUseOutlineToClip
        ) {
            outline.setRoundRect(bounds, radius.toFloat())
            // Alpha 0 keeps the outline from casting a visible shadow.
            outline.alpha = 0.0f
        }
    }

    override val isCanUseOutlineToClip: Boolean
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false
            return !isNotUniformRadius(radii)
        }
}
