package com.velreren.qyui.utils

import android.graphics.drawable.ColorDrawable
import android.view.View

object ViewUtils {
    /**
     * Reuses the view's ColorDrawable when it has one, so a repeated render does not allocate.
     */
    @JvmStatic
    fun setBackgroundColor(view: View, color: Int) {
        val bg = view.background
        if (bg is ColorDrawable && bg.javaClass == ColorDrawable::class.java) {
            if (bg.color != color) bg.color = color
        } else {
            view.setBackgroundColor(color)
        }
    }
}
