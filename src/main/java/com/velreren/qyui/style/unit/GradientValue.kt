package com.velreren.qyui.style.unit

import java.io.Serializable

/**
 * A linear gradient: angle in degrees (may be null), start, optional center and end colour.
 */
class GradientValue(val angle: Int?, val startColor: Int, val centerColor: Int? = null, val endColor: Int) : Serializable {

    /**
     * The colours in drawing order, with the center colour only when there is one.
     */
    fun getColors(): IntArray {
        return if (centerColor == null) intArrayOf(startColor, endColor) else intArrayOf(startColor, centerColor, endColor)
    }
}
