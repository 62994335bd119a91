/*
 * Keeps a view's StyleRenderRecord under the view_render tag key. setRecord also lets the record
 * bind to the view's plain tag in debug mode. execute runs work on two fixed threads with an
 * unbounded queue.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.velreren.qyui.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ViewRenderRecords {
    private val viewTagKey: Int = R.id.view_render
    /**
     * Core and max are both 2 and the queue has no limit, so extra tasks wait in the queue.
     */
    private val executor: ExecutorService = ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())

    @JvmStatic
    fun clearRecord(target: View) {
        target.setTag(viewTagKey, null)
    }

    @JvmStatic
    fun getRecord(view: View?): StyleRenderRecord? {
        if (view == null) return null
        val tag = view.getTag(viewTagKey)
        // A tag of another type yields null.
        return tag as? StyleRenderRecord
    }

    @JvmStatic
    fun setRecord(target: View, recoder: StyleRenderRecord) {
        recoder.bindToView(target)
        target.setTag(viewTagKey, recoder)
    }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
