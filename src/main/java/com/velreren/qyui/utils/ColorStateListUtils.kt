package com.velreren.qyui.utils

import android.content.res.ColorStateList

object ColorStateListUtils {
    /**
     * Pressed and selected/checked states take their own colour, every other state the normal one.
     */
    @JvmStatic
    fun createColorStateList(normal: Int, pressed: Int, checked: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        return ColorStateList(states, intArrayOf(pressed, checked, checked, normal))
    }
}
