/*
 * Defines three ready-made render strategies that implement every IRenderPolicy step. DEFAULT
 * performs each step by calling the matching update method on the style render with the
 * corresponding StyleSet entry. IGNORE_BACKGROUND skips only the background and forwards all other
 * steps to DEFAULT, so changes to DEFAULT carry over. NONE performs no step and answers false for
 * the two Boolean steps. The policies hold no state of their own: everything they touch arrives
 * through the render, the view, the layout params and the RenderParams.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

/**
 * RenderPolicy表示样式的渲染策略
 *
 * @see DEFAULT 默认渲染
 * @see IGNORE_BACKGROUND 忽略背景的渲染
 * @see NONE 不渲染
 *
 */
enum class RenderPolicy : IRenderPolicy {
    /**
     * Of these steps, only renderMargins and renderWidthAndHeight use the layoutParams argument;
     * the others ignore it.
     */
    DEFAULT {
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            // Background and flex box hand over the whole StyleSet, while the other steps pass a
            // single entry such as margin or padding.
            viewStyleSetRender.updateBackground(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.updateFlexStyle(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) : Boolean {
            // The Boolean comes straight from updateMargin, and this policy adds no meaning of its
            // own.
            return viewStyleSetRender.updateMargin(view, layoutParams, params.styleSet.margin)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams,
        ) {
            // Only styleSet.minWidth is read here.
            viewStyleSetRender.updateMinWidth(view, params.styleSet.minWidth)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.updatePadding(view, params.styleSet.padding)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)
        : Boolean {
            // As with margins, the result of updateAlign is returned unchanged.
            return viewStyleSetRender.updateAlign(view, params.styleSet.align)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            viewStyleSetRender.updateInnerAlign(view, params.styleSet.innerAlign)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
            viewStyleSetRender: VR,
            view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams
        ) {
            // Besides the styled width and height, this passes the parent's width and height from
            // params, together with the layout params.
            viewStyleSetRender.updateSize(
                view, layoutParams, params.styleSet.width, params.styleSet.height,
                params.parentWidth, params.parentHeight
            )
        }
    },
    /**
     * Identical to DEFAULT except that renderBackground does nothing, so this policy never touches
     * the view's background.
     */
    IGNORE_BACKGROUND {
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {}

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            // Forwarding to DEFAULT, rather than calling the render directly, keeps the two
            // policies in step if DEFAULT's handling changes.
            DEFAULT.renderFlexBox(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) : Boolean {
            // The Boolean from DEFAULT, and so from updateMargin, is passed through.
            return DEFAULT.renderMargins(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams,
        ) {
            DEFAULT.renderMinWidth(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {
            DEFAULT.renderPadding(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams
        ): Boolean {
            // The updateAlign result is passed through in the same way.
            return DEFAULT.renderViewAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams,
            params: RenderParams
        ) {
            DEFAULT.renderViewInnerAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
            viewStyleSetRender: VR,
            view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams
        ) {
            DEFAULT.renderWidthAndHeight(viewStyleSetRender, view, layoutParams, params)
        }
    },
    /**
     * Leaves the view untouched: no step calls the style render, and the layout params are never
     * read.
     */
    NONE {
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {}
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderFlexBox(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {}

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean {
            // Reports false because no margin was applied; renderViewAlign below does the same.
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams,
        ) {}

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {}

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)
        : Boolean {
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
            viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams) {}

        // Size is not applied either, so this policy changes neither the view nor its layout
        // params.
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
            viewStyleSetRender: VR,
            view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams
        ) {}
    }
}
