/*
 * Contract for applying render params to one view of type V.
 */
package com.velreren.qyui.style.render

interface IViewStyleSetRender<in V> {
    fun render(v: V, params: RenderParams)
}
