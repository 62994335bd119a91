/*
 * Styles a compound view's icon and its text through two separate child renders, while the
 * container itself gets the LinearLayout handling it inherits. Each apply method first asks the
 * view whether that part exists and renders it only then, so the Boolean result tells the caller
 * whether anything was applied. For AutoResizeImageView icons, the nested IconImageRender
 * recomputes showDeed from the layout params during rendering, and applyIconStyle then calls
 * refreshSize.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.CombinedTextView

class CombinedTextRender<V : CombinedTextView> : LinearLayoutRender<V>() {
    private val iconStyle = IconImageRender()
    private val textStyle = TextViewStyleSetRender<TextView>()

    init {
        textStyle.setOnly(true)
    }

    @LensSysTrace
    fun applyIconStyle(iconTextView: V, params: RenderParams): Boolean {
        if (iconTextView.hasIcon()) {
            val iconView = iconTextView.iconView
            iconStyle.render(iconView, params)
            // refreshSize runs after render, so it sees the showDeed value that
            // IconImageRender.renderLayout has just set.
            if (iconView is AutoResizeImageView) {
                (iconView as AutoResizeImageView).refreshSize()
            }
            return true
        }
        return false
    }

    @LensSysTrace
    fun applyTextStyle(view: V, params: RenderParams): Boolean {
        if (view.hasText()) {
            val textView = view.textView
            textStyle.render(textView, params)
            return true
        }
        return false
    }

    class IconImageRender : ImageViewRender<ImageView>() {
        override fun renderLayout(v: ImageView, params: RenderParams) {
            super.renderLayout(v, params)

            if (v is AutoResizeImageView) {
                val v = v as AutoResizeImageView
                // recompute the show mode from the laid-out size unless it is -1
                if (v.showDeed != -1) {
                    v.showDeed = AutoResizeImageView.computeShowDeed(v, v.layoutParams.width, v.layoutParams.height)
                }
            }
        }
    }
}
