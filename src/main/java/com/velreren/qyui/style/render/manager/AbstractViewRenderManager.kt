/*
 * Hands out one cached render per view and binds it to a style-set renderer picked by view type.
 * Each get*Render call looks up the view's StyleRenderRecord; if the record already holds a
 * render, that render is returned as it is. Otherwise a ViewRender is created, linked to the
 * record, given the manager's theme and view, and passed to the subclass hook attachRender. It is
 * then assigned a renderer from the shared registry. The theme is resolved once at construction,
 * and the manager subscribes to that theme's style provider changes.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.ViewRenderRecords
import com.velreren.qyui.style.render.engine.ThemedStyleManager
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.util.Observer
import com.velreren.qyui.view.CombinedTextView

/**
 * 将 css style 标题，和 视图 view 控件进行渲染绑定。
 */
abstract class AbstractViewRenderManager(qyUi: ThemedStyleManager, context: Context) : Observer<IStyleProvider> {

    companion object {
        /**
         * Held in the companion, so every manager instance shares one registry.
         */
        private val DEFAULT_OPTIONS = StyleSetRenderRegistry()
    }

    /**
     * Resolved once. When it is null, no observer is registered and every render created here gets
     * a null theme, so ViewRender logs a null StyleSet and skips rendering.
     */
    val theme: Theme? = qyUi.resolveTheme()
    val handler = Handler(Looper.getMainLooper())
    private val options: StyleSetRenderRegistry

    init {
        if (theme != null) {
            val styleProviderManager = theme!!.styleProviderManager
            styleProviderManager?.registerStyleChangeObserver(this)
        }
        options = getDefaultOptions()
    }

    private fun createCombinedTextRender(v: CombinedTextView, recorder: StyleRenderRecord): CombinedTextViewRender<CombinedTextView> {
        val renderer = CombinedTextViewRender<CombinedTextView>(recorder)
        renderer.theme = theme
        renderer.view = v
        recorder.viewRender = renderer
        attachRender(v, renderer)
        return renderer
    }

    /**
     * create view render
     */
    private fun <V : View> createViewRender(v: V, recorder: StyleRenderRecord): ViewRender<V> {
        val render = ViewRender<V>(recorder)
        recorder.viewRender = render
        render.theme = theme
        render.view = v
        // Called before the get*Render caller assigns renderer, so subclasses see the render with
        // its renderer still null at this point.
        attachRender(v, render)
        return render
    }

    /**
     * 获取 view 已有的渲染记录，没有则新建
     */
    private fun <V : View> obtainRecorder(v: V): StyleRenderRecord {
        // A record found here is reused, but a new one is not stored on the view yet.
        // ViewRender.render saves it with ViewRenderRecords.setRecord after a render that is not
        // skipped, so until then each get*Render call on that view builds a fresh record and
        // render.
        var recorder = ViewRenderRecords.getRecord(v)
        if (recorder == null) {
            recorder = StyleRenderRecord()
        }
        return recorder
    }

    /**
     * 获取 render
     * 包括 ImageView，TextView，LinearLayout
     */
    fun <V : View> getRender(v: V): IViewRender<*> {
        return getRenderWith(v, null)
    }

    fun <V : View> getRenderWith(v: V, viewRender: IViewStyleSetRender<V>?): IViewRender<*> {
        val recorder = obtainRecorder(v)
        val render = recorder.viewRender
        if (render == null) {
            val it = createViewRender(v, recorder)
            // An explicit style-set renderer overrides the registry's choice, but only when the
            // render is created; if the record already holds a render, viewRender is ignored.
            it.renderer = viewRender ?: options.getRender(v)
            recorder.viewRender = it
            return it
        }
        return render as ViewRender<V>
    }

    fun <V : ImageView> getImageRender(v: V): IViewRender<*> {
        val recorder = obtainRecorder(v)
        var render = recorder.viewRender
        if (render == null) {
            render = createViewRender(v, recorder)
            render.renderer = options.getImageViewRender(v)
        }
        return render as ViewRender<ImageView>
    }

    fun <V : LinearLayout> getLinearRender(v: V): IViewRender<*> {
        val recorder = obtainRecorder(v)
        var render = recorder.viewRender
        if (render == null) {
            render = createViewRender(v, recorder)
            render.renderer = options.getLinearLayoutRender(v)
        }
        return render as ViewRender<LinearLayout>
    }

    fun <V : TextView> getTextRender(v: V): IViewRender<*> {
        val recorder = obtainRecorder(v)
        var render = recorder.viewRender
        if (render == null) {
            render = createViewRender(v, recorder)
            render.renderer = options.getTextViewRender(v)
        }
        return render as ViewRender<TextView>
    }

    fun <V : AbsYogaLayout> getYogaRender(v: V): IViewRender<*> {
        val recorder = obtainRecorder(v)
        var render = recorder.viewRender
        if (render == null) {
            render = createViewRender(v, recorder)
            render.renderer = options.getYogaLayoutRender(v)
        }
        return render as ViewRender<AbsYogaLayout>
    }


    fun <V : CombinedTextView> getCombinedTextRender(v: V): IViewRender<*> {
        val recorder = obtainRecorder(v)
        var render = recorder.viewRender
        if (render == null) {
            render = createCombinedTextRender(v, recorder)
            render.renderer = options.getCombinedTextViewRender(v)
        }
        return render as ViewRender<CombinedTextView>
    }

    protected fun getDefaultOptions(): StyleSetRenderRegistry {
        return DEFAULT_OPTIONS
    }

    /**
     * render 创建后回调
     */
    protected abstract fun <V> attachRender(v: V, viewRender: ViewRender<*>)

}
