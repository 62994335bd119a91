/*
 * Base for single-length styles: parse turns text into a Sizing through Sizing.obtain, and the
 * getters read back its size.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable

abstract class Size(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {

    fun getSize(): Float {
        return attribute.size
    }

    /**
     * Truncates toward zero, so a size of 12.7 reads as 12.
     */
    @get:JvmName("getSizeInt")
    val sizeInt: Int
        get() = attribute.size.toInt()


    override fun parse(cssValueText: String): Sizing {
        return Sizing.obtain(cssValueText)
    }
}
