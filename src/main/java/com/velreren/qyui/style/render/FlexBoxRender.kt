/*
 * Extends the base flex handling by copying StyleSet flex attributes onto the view's Yoga node.
 * The base applyFlexStyle runs first. Then each of seven Yoga properties is set only when both its
 * style entry and its attribute are non-null, and absent entries leave the node's current value in
 * place.
 */
package com.velreren.qyui.style.render

import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaOverflow
import com.facebook.yoga.YogaWrap
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet

/**
 * flex布局渲染
 */
open class FlexBoxRender<V : AbsYogaLayout> : ViewStyleSetRender<V>() {

    @LensSysTrace
    override fun applyFlexStyle(view: V, styleSet: StyleSet) {
        super.applyFlexStyle(view, styleSet)

        // A view without a Yoga node gets only the base flex handling. Each attribute must already
        // be the matching Yoga enum, because a non-null value of any other type makes the cast
        // throw.
        view.yogaNode?.let { node ->
            (styleSet.flexDirectionStyle?.attribute as YogaFlexDirection?)?.let {
                node.flexDirection = it
            }
            (styleSet.flexAlignContent?.attribute as YogaAlign?)?.let {
                node.alignContent = it
            }
            (styleSet.flexAlignItem?.attribute as YogaAlign?)?.let {
                node.alignItems = it
            }
            (styleSet.flexDisplayStyle?.attribute as YogaDisplay?)?.let {
                node.display = it
            }
            (styleSet.flexJustifyContentStyle?.attribute as YogaJustify?)?.let {
                node.justifyContent = it
            }
            (styleSet.flexWrapStyle?.attribute as YogaWrap?)?.let {
                node.wrap = it
            }
            (styleSet.flexOverFlowStyle?.attribute as YogaOverflow?)?.let {
                node.overflow = it
            }
        }
    }
}
