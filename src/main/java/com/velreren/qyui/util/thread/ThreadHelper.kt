package com.velreren.qyui.util.thread

import android.os.Handler
import android.os.HandlerThread
import com.velreren.qyui.util.IHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * One handler thread per tag, started on first use and kept for the process.
 */
object ThreadHelper {
    private val handlers = ConcurrentHashMap<String, IHandler>()

    @Synchronized
    fun obtainHandler(tag: String): IHandler {
        return handlers.getOrPut(tag) {
            val thread = HandlerThread(tag)
            thread.start()
            val handler = Handler(thread.looper)
            object : IHandler {
                override fun post(runnable: Runnable) {
                    handler.post(runnable)
                }
            }
        }
    }
}
