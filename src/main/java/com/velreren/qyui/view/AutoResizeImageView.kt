package com.velreren.qyui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

/**
 * An image view that sizes its free side from the image's aspect ratio. showDeed says which side
 * follows: SHOW_BY_WIDTH (height from width), SHOW_BY_HEIGHT (width from height), 0 none, -1 off.
 */
open class AutoResizeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    var showDeed = 0

    fun refreshSize() {
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = drawable ?: return
        val iw = d.intrinsicWidth
        val ih = d.intrinsicHeight
        if (iw <= 0 || ih <= 0) return
        when (showDeed) {
            SHOW_BY_WIDTH -> setMeasuredDimension(measuredWidth, measuredWidth * ih / iw)
            SHOW_BY_HEIGHT -> setMeasuredDimension(measuredHeight * iw / ih, measuredHeight)
        }
    }

    companion object {
        const val SHOW_BY_WIDTH = 1
        const val SHOW_BY_HEIGHT = 2

        /**
         * A fixed width with a wrapping height sizes by width; a fixed height with a wrapping width
         * sizes by height.
         */
        @JvmStatic
        fun computeShowDeed(view: AutoResizeImageView, width: Int, height: Int): Int {
            return when {
                width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT -> SHOW_BY_WIDTH
                height > 0 && width == ViewGroup.LayoutParams.WRAP_CONTENT -> SHOW_BY_HEIGHT
                else -> 0
            }
        }
    }
}
