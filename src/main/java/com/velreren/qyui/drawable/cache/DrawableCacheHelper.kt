package com.velreren.qyui.drawable.cache

import android.graphics.drawable.ColorDrawable
import com.velreren.qyui.style.drawable.IShadowGradientDrawable
import com.velreren.qyui.style.drawable.ShadowGradientDrawable

/**
 * Hands out the drawables the renderers fill in. A drawable keeps per-view state, so each call
 * gives a fresh one.
 */
object DrawableCacheHelper {
    @JvmStatic
    fun obtainShadowGradientDrawable(): IShadowGradientDrawable = ShadowGradientDrawable()

    @JvmStatic
    fun obtainColorDrawable(): ColorDrawable = ColorDrawable()
}
