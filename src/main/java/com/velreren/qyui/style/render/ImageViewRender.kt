/*
 * Adds image-specific steps to the base view rendering. After the base layout pass it sets the
 * scale type and, for QyUiImageView only, the press alpha. It also resets Fresco rounding on a
 * SimpleDraweeView whenever the background state is applied.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView

open class ImageViewRender<V : ImageView> : ViewStyleSetRender<V>() {

    @LensSysTrace
    private fun applyPressAlpha(view: ImageView, styleSet: StyleSet) {
        if (view is QyUiImageView) {
            // Any Number is accepted; for example, an Int 1 becomes 1.0f.
            styleSet.pressAlpha?.let { view.setPressAlpha((it.attribute as Number).toFloat()) }
        }
    }

    @LensSysTrace
    private fun applyScaleType(view: ImageView, styleSet: StyleSet) {
        val imageScaleType = styleSet.imageScaleType
        val scaleType = imageScaleType?.attribute as ImageView.ScaleType?
        if (view.scaleType !== scaleType) {
            if (imageScaleType != null) {
                view.scaleType = imageScaleType.attribute as ImageView.ScaleType
            } else {
                view.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }

    @LensSysTrace
    override fun applyBackgroundState(view: V, hasBackground: Boolean) {
        super.applyBackgroundState(view, hasBackground)
        if(view is SimpleDraweeView) {
            foreAndBackgroundRender.resetRoundingParams(view, hasBackground)
        }
    }

    override fun renderLayout(v: V, params: RenderParams) {
        super.renderLayout(v, params)

        applyScaleType(v, params.styleSet)
        applyPressAlpha(v, params.styleSet)
    }
}
