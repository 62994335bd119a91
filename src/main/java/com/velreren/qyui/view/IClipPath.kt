package com.velreren.qyui.view

import android.graphics.Canvas
import android.graphics.Path

/**
 * A background that clips its view to rounded corners, by outline where it can, else by path.
 */
interface IClipPath {
    val isCanUseOutlineToClip: Boolean
    fun applyClipPath(canvas: Canvas)
    fun getClipPath(width: Int, height: Int): Path
}
