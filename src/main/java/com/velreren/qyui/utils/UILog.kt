package com.velreren.qyui.utils

import android.util.Log
import com.velreren.qyui.style.DebugConfigHolder

/**
 * Log front of the qyui library: the message parts are joined; debug-level lines are written only
 * while the debug config reports debug, errors always.
 */
object UILog {

    @JvmStatic
    fun isDebug(): Boolean = DebugConfigHolder.isDebug()

    @JvmStatic
    fun log(tag: String, vararg msg: Any?) {
        if (isDebug()) Log.d(tag, join(msg))
    }

    @JvmStatic
    fun debug(tag: String, vararg msg: Any?) = log(tag, *msg)

    @JvmStatic
    fun d(tag: String, vararg msg: Any?) = log(tag, *msg)

    @JvmStatic
    fun info(tag: String, vararg msg: Any?) {
        if (isDebug()) Log.i(tag, join(msg))
    }

    @JvmStatic
    fun e(tag: String, vararg msg: Any?) {
        Log.e(tag, join(msg))
    }

    @JvmStatic
    fun error(tag: String, e: Throwable?) {
        Log.e(tag, e?.message ?: "", e)
    }

    @JvmStatic
    fun logException(tag: String, e: Throwable?) = error(tag, e)

    private fun join(msg: Array<out Any?>): String {
        val sb = StringBuilder()
        for (m in msg) {
            sb.append(if (m is Throwable) Log.getStackTraceString(m) else m.toString())
        }
        return sb.toString()
    }
}
