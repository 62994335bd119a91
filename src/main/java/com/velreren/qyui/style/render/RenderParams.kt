package com.velreren.qyui.style.render

import com.velreren.qyui.style.StyleSet

/**
 * 渲染该view时，需要的参数
 * parentWidth / parentHeight 默认为 -2（即 WRAP_CONTENT）
 */
class RenderParams(var styleSet: StyleSet,
                   var policy: RenderPolicy = RenderPolicy.DEFAULT,
                   var parentWidth: Int = -2, var parentHeight: Int = -2)
