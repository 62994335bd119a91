/*
 * Maps a style's inner alignment onto LinearLayout gravity, after the base inner-align handling
 * has run.
 */
package com.velreren.qyui.style.render

import android.view.Gravity
import android.widget.LinearLayout
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.unit.Aligning

open class LinearLayoutRender<V : LinearLayout> : ViewStyleSetRender<V>() {
    @LensSysTrace
    override fun applyInnerAlign(view: V, cssInnerAlign: Align?) {
        super.applyInnerAlign(view, cssInnerAlign)

        val align = cssInnerAlign?.attribute
        // LEFT and RIGHT also center vertically. A null align, or any other Aligning value, leaves
        // the gravity the view already has.
        if (align === Aligning.CENTER) {
            view.gravity = Gravity.CENTER
        } else if (align === Aligning.LEFT) {
            view.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        } else if (align === Aligning.RIGHT) {
            view.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        } else if (align === Aligning.TOP) {
            view.gravity = Gravity.TOP
        } else if (align === Aligning.BOTTOM) {
            view.gravity = Gravity.BOTTOM
        }
    }
}
