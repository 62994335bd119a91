/*
 * Contract for rendering a view from a CSS class name (optionally resolved under a theme name),
 * from a StyleSet, or from prepared RenderParams; omitted parent sizes default to WRAP_CONTENT.
 */
package com.velreren.qyui.style.render.manager

import android.view.ViewGroup.LayoutParams as LP
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.RenderParams

interface IViewRender<V> {

    fun render(style: String)

    fun render(themeName: String?, style: String)

    fun render(themeName: String?, style: String, parentWidth: Int = LP.WRAP_CONTENT, parentHeight: Int = LP.WRAP_CONTENT)

    fun render(style: String, parentWidth: Int = LP.WRAP_CONTENT, parentHeight: Int = LP.WRAP_CONTENT)

    fun render(styleSet: StyleSet, parentWidth: Int = LP.WRAP_CONTENT, parentHeight: Int = LP.WRAP_CONTENT)

    fun render(params: RenderParams)

}
