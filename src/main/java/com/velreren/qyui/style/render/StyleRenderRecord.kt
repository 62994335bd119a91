/*
 * Tracks which StyleSet was last applied to a view, along with its changeId and the UI scale at
 * that moment. canReuse compares those saved values so a caller can skip re-rendering. It also
 * carries lazily created tag and debug-style maps. In debug mode, bindToView places the record on
 * the view's plain tag.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.manager.ViewRender
import java.util.concurrent.ConcurrentHashMap

/**
 * 样式渲染
 */

class StyleRenderRecord {
    var viewRender: ViewRender<*>? = null

    /**
     * 当前生效的样式
     */
    private var styleSet: StyleSet? = null

    /**
     * 上一次生效的样式
     */
    var previousStyleSet: StyleSet? = null

    // 设置的样式集合
    private var debugStyles: ConcurrentHashMap<String, String>? = null

    private var tags: ConcurrentHashMap<String, Any>? = null

    /**
     * The map is created on first use and returns the value that was replaced. ConcurrentHashMap
     * rejects null, so tag must be non-null.
     */
    fun putTag(tagKey: String, tag: Any): Any? {
        if (tags == null) tags = ConcurrentHashMap<String, Any>(8)

        return tags!!.put(tagKey, tag)
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the result is used.
     */
    fun <T> getTag(tagKey: String): T? {
        val o = tags?.get(tagKey)
        return o as T?
    }

    fun removeTag(tagKey: String) {
        if (tags?.get(tagKey) != null) {
            tags?.apply {
                remove(tagKey)
            }
        }
    }

    private var lastChangeId: Long = 0
    private var lastScale: Float = 0f

    /**
     * Reuse needs the same StyleSet instance or an equal one, an unchanged changeId and the same
     * scale, with no global override. For example, a set whose changeId went from 3 to 4 after
     * applyStyleSet is rendered again.
     */
    fun canReuse(styleSet: StyleSet): Boolean {
        return !UIContext.isStyleRefreshForced() &&
                !UIContext.isRenderCacheDisabled() &&
                !disableCache &&
                this.styleSet != null &&
                styleSet == this.styleSet &&
                lastChangeId == styleSet.changeId && lastScale == UIContext.getScale()
    }


    /**
     * 表示该view此刻被应用的style
     */
    fun addDebugStyle(className: String, s: AbsStyle<*>?): StyleRenderRecord {
        s?.run {
            if (debugStyles == null) {
                debugStyles = ConcurrentHashMap()
            }
            debugStyles!![cssName] = "$className : $this"
        }
        return this
    }

    fun bindToView(view: View) {
        // The record never replaces a plain tag that belongs to another owner.
        if (UIContext.isDebugEnabled() && (view.tag == null || view.tag is StyleRenderRecord)) {
            view.tag = this
        }
    }

    @LensSysTrace
    fun applyStyleSet(styleSet: StyleSet): StyleRenderRecord {
        previousStyleSet = this.styleSet
        this.styleSet = styleSet
        this.lastChangeId = styleSet.changeId
        this.lastScale = UIContext.getScale()
        return this
    }

    override fun toString(): String {
        return "StyleRenderRecord{, mStyleSet='$styleSet', " +
                "debugStyles=$debugStyles}"
    }

    companion object {
        /**
         * Volatile, so a change made on one thread reaches canReuse calls on the others.
         */
        @Volatile
        var disableCache = false
    }
}
