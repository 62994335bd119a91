package com.velreren.qyui.view

import android.graphics.Canvas

/**
 * A mark (badge, corner label) that draws itself onto the view it is anchored to.
 */
interface IMarkWidget {
    fun drawMarkDrawableInAnchorView(canvas: Canvas)
}
