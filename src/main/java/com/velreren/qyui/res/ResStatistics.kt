package com.velreren.qyui.res

import com.velreren.qyui.utils.UILog

/**
 * Load statistics of resources: each load from the network, disk or fallback, with its time in
 * ms, is logged under one tag.
 */
object ResStatistics {
    private const val TAG = "Res_Statistics"

    fun onNetDownloadSuccess(id: String, time: Long, type: String) = log("net download ok", id, time, type)

    fun onNetDownloadFail(id: String, time: Long, reason: String) = log("net download failed: $reason", id, time, "")

    fun onNetParseSuccess(id: String, time: Long, type: String) = log("net parse ok", id, time, type)

    fun onNetParseFail(id: String, time: Long, reason: String, type: String) = log("net parse failed: $reason", id, time, type)

    fun onDiskLoadSuccess(id: String, time: Long, type: String) = log("disk load ok", id, time, type)

    fun onDiskLoadFail(id: String, time: Long, reason: String?, type: String) = log("disk load failed: $reason", id, time, type)

    fun onDiskParseSuccess(id: String, time: Long, type: String) = log("disk parse ok", id, time, type)

    fun onDiskParseFail(id: String, time: Long, reason: String, type: String) = log("disk parse failed: $reason", id, time, type)

    fun onFallbackParseSuccess(id: String, time: Long, type: String) = log("fallback parse ok", id, time, type)

    fun onFallbackParseFail(id: String, time: Long, reason: String, type: String) = log("fallback parse failed: $reason", id, time, type)

    private fun log(event: String, id: String, time: Long, type: String) {
        UILog.log(TAG, id, " ", event, " cost:", time, "ms type:", type)
    }
}
