/*
 * Declares a contract for rendering one view in separate steps: background, flex box, margins,
 * minimum width, padding, outer and inner alignment, and size. Every step takes the style render,
 * the view, its layout params and the render params. That lets an implementation route the work to
 * the render, skip it, or reuse another implementation. Only renderMargins and renderViewAlign
 * return a Boolean.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

interface IRenderPolicy {
    /**
     * The bound ViewStyleSetRender<in V> accepts a render written for V or for any supertype of V,
     * so a general View render can style a more specific view.
     */
    fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(viewStyleSetRender: VR, view: V,
                                                                   layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(viewStyleSetRender: VR, view: V,
                                                                layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(viewStyleSetRender: VR, view: V,
                                                                layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean

    fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(viewStyleSetRender: VR, view: V,
                                                                 layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(viewStyleSetRender: VR, view: V,
                                                                layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(viewStyleSetRender: VR, view: V,
                                                                  layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean

    fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(viewStyleSetRender: VR, view: V,
                                                                       layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(viewStyleSetRender: VR, view: V,
                                                                    layoutParams: ViewGroup.LayoutParams, params: RenderParams)
}
