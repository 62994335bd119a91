/*
 * Renders one view from CSS class names or style sets. The string overloads resolve a StyleSet
 * from the theme, wrap it in RenderParams with the default policy and funnel into render(params).
 * That method skips the work when the record says the style set can be reused. Otherwise it
 * remembers the params, runs the assigned style-set renderer, and records the applied set on the
 * view.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.view.ViewGroup.LayoutParams as LP
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderPolicy
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.ViewRenderRecords
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.utils.UILog

/**
 * 渲染 view
 */
open class ViewRender<V : View>(val recoder: StyleRenderRecord) : IViewRender<V> {

    companion object {
        private const val TAG = "ViewRender"
    }

    var view: V? = null

    protected open fun shouldSkipRender(view: V, recoder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        return recoder.canReuse(styleSet)
    }

    var renderer: IViewStyleSetRender<in V>? = null

    var theme: Theme? = null

    var lastParams: RenderParams? = null
        private set

    /**
     * render view
     */
    @LensSysTrace
    open fun applyRenderer(v: V, params: RenderParams) {
        // Throws if no renderer was assigned; the managers set one right after creating the
        // render.
        renderer!!.render(v, params)
    }

    fun rerender() {
        // Does nothing before the first non-skipped render, and still passes through
        // shouldSkipRender.
        lastParams?.let {
            render(it)
        }
    }

    override fun render(cssClassName: String, parentWidth: Int, parentHeight: Int) {
        render(null, cssClassName, parentWidth, parentHeight)
    }

    @LensSysTrace
    override fun render(styleSet: StyleSet, parentWidth: Int, parentHeight: Int) {
        val params = RenderParams(styleSet, RenderPolicy.DEFAULT, parentWidth, parentHeight)
        render(params)
    }

    /**
     * 渲染 view, 包括 ImageView, TextView, LinearLayout
     */
    @LensSysTrace
    override fun render(params: RenderParams) {
        val v = view!!
        val styleSet = params.styleSet
        if (shouldSkipRender(v, recoder, styleSet)) {
            return
        }
        lastParams = params
        applyRenderer(v, params)
        // Runs after the renderer, so if applyRenderer throws, the record and the view's stored
        // record stay unchanged while lastParams already holds the new params.
        recoder.applyStyleSet(styleSet)
        ViewRenderRecords.setRecord(v, recoder)
    }

    override fun render(cssClassName: String) {
        render(null, cssClassName)
    }

    override fun render(themeName: String?, cssClassName: String) {
        render(themeName, cssClassName, LP.WRAP_CONTENT, LP.WRAP_CONTENT)
    }

    @LensSysTrace
    override fun render(themeName: String?, cssClassName: String, parentWidth: Int, parentHeight: Int) {
        val styleSet = theme?.getStyleSetByTheme(themeName, cssClassName)
        if (styleSet == null) {
            // A null theme or an unknown class name ends here: the view, record and lastParams are
            // left untouched.
            UILog.e(TAG, cssClassName, "'s StyleSet is null.", theme)
            return
        }
        render(styleSet, parentWidth, parentHeight)
    }

    class ViewRenderException(s: String) : RuntimeException(s)

}
