/*
 * Loads one resource of type V on ResDownloaderManager's thread handler by comparing the versions
 * of four sources: the IResCache entry, the fallback, the disk cache of an AbsResRequest and the
 * remote version in Res. It then reads and parses only the source with the highest version, and if
 * that yields nothing it tries the fallback once more. A successful result is stored in the
 * IResCache under the version actually loaded, and the callback then receives it together with the
 * last recorded exception. Bytes that came from the network or the fallback are then handed to the
 * request's saveResult on another handler. cancel sets a flag that is checked only before the work
 * starts, and it also cancels the request.
 */
package com.velreren.qyui.res

import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.net.util.NetworkHelper
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.util.thread.ThreadHelper
import com.velreren.qyui.utils.UILog

/**
 * res is read throughout the posted task, and its url may be rewritten; callBack and cache may be
 * null, in which case delivery or caching is skipped.
 */
class ResDownloader<V>(var res: Res<V>, var callBack: RequestCallBack<V>?, var cache: IResCache<V>?) {
    /**
     * Read by download before posting and at the start of the posted task; a cancel after that
     * check does not stop the task, which still calls the callback.
     */
    var cancelled = false
    val flag: Byte = 66

    /**
     * Sources a result can come from: MM_CACHE is a hit in the IResCache, NET_CACHE is the
     * AbsResRequest disk cache, NET is res.request and FALLBACK is res.fallback.
     */
    private enum class From {
        MM_CACHE,
        NET_CACHE,
        NET,
        FALLBACK
    }

    /**
     * Sets the flag and also cancels res.request, which must be non-null here.
     */
    fun cancel() {
        cancelled = true
        res.request!!.cancel()
    }

    /**
     * ResDownloaderManager.threadHandler must be set before this is called; the lookup below runs
     * on that handler, not on the caller's thread.
     */
    fun download() {
        if (cancelled) {
            return
        }
        ResDownloaderManager.threadHandler!!.post {
            UILog.debug(LOG_TAG,LOG_CLASS_NAME," start download...")
            // Checked again because cancel may run between posting and the task starting.
            if (cancelled) {
                UILog.debug(LOG_TAG,LOG_CLASS_NAME," download cancelled")
                return@post
            }
            // bestAvailableVersion/bestResultFrom pick the source; resultVersion/resultFrom describe what was actually loaded
            var bestAvailableVersion = ResVersion.ZERO
            var bestResultFrom: From? = null
            var resultVersion = ResVersion.ZERO
            var bestAvailableResult: V? = null
            var downloadRawResult: ByteArray? = null
            var resultFrom: From? = null
            var error: Exception? = null
            val request = res.request
            val fallBack = res.fallback
            val fallbackTemp: ResVersion? =  fallBack?.version
            val cacheRes = cache?.getCache(res)
            // A memory hit counts only if its version is strictly above res.version: with remote
            // version 5, a cached 5 is ignored. The hit also fills the result up front, so if a
            // higher fallback or disk source later fails, this value is still delivered and the
            // fallback retry below is skipped.
            if (cacheRes != null && cacheRes.version.compareTo(res.version) > 0) {
                bestAvailableVersion = cacheRes.version
                resultVersion = bestAvailableVersion
                bestResultFrom = From.MM_CACHE
                resultFrom = From.MM_CACHE
                // The !! requires a hit to carry a non-null result.
                bestAvailableResult = cacheRes.result!!
                UILog.debug(LOG_TAG,LOG_CLASS_NAME,"hits memory cache..")
            }
            // Ties keep the earlier source: memory 3 and fallback 3 leave MM_CACHE chosen, while
            // fallback 4 would take over.
            if (fallbackTemp != null && fallbackTemp.compareTo(bestAvailableVersion) > 0) {
                bestAvailableVersion = fallbackTemp
                bestResultFrom = From.FALLBACK
            }
            // Only an AbsResRequest has a disk cache; its stored version is read through
            // readVersion and must also be strictly higher to win.
            val isAbsResRequest = request is AbsResRequest<*>
            if (isAbsResRequest) {
                var diskCacheResVersion: ResVersion? = null
                val startTime = System.currentTimeMillis()
                if ((request as AbsResRequest<V>).hasCache(res)) {
                    val cacheVersion = request.readVersion(res)
                    if (cacheVersion != null) {
                        diskCacheResVersion = ResVersion(cacheVersion)
                    }
                    if (diskCacheResVersion != null && diskCacheResVersion.compareTo(bestAvailableVersion) > 0) {
                        bestAvailableVersion = diskCacheResVersion
                        bestResultFrom = From.NET_CACHE
                    }
                    UILog.debug(LOG_TAG, LOG_CLASS_NAME," has disk cache, disk cache res version is " + cacheVersion)
                }else{
                    UILog.debug(LOG_TAG,LOG_CLASS_NAME," no disk cache..")
                }
                UILog.debug(LOG_TAG,LOG_CLASS_NAME," checkDiskCacheVersion cast: ", (System.currentTimeMillis() - startTime))
            }

            //远端version
            val requestResVersion = res.version
            // The remote version must beat every local one. When enabled, the best local version
            // is sent with the request. For example, url "a?x=1" with best version 3 becomes
            // "a?x=1&current_version=3". A url ending in "&" gets no second "&", and a null url
            // stays null.
            if (requestResVersion.compareTo(bestAvailableVersion) > 0) {
                // Only an explicit true adds the local version to the url; the NET choice below
                // happens either way.
                if (res.enabled == true) {
                    val url = res!!.url
                    if (url != null && url.endsWith("&")) {
                        res.url = url + "current_version=" + bestAvailableVersion.version
                    } else {
                        res.url = if (url != null) url + "&" + "current_version=" + bestAvailableVersion.version else null
                    }
                }
                bestResultFrom = From.NET
                bestAvailableVersion = requestResVersion
            }
            if (UIContext.isDebug()) {
                UILog.debug(LOG_TAG,LOG_CLASS_NAME,"fallback res version: " + fallbackTemp?.version + ", memory cache res version: " + cacheRes?.version + ", request res version: " + requestResVersion.version)
            }
            // Only the chosen source is read here. A null bestResultFrom, which happens when no
            // version beats ZERO, does nothing, and any miss is handled by the fallback retry
            // below.
            when (bestResultFrom) {
                From.NET -> {
                    // Without a context or a network nothing is loaded, so resultFrom stays null
                    // and the fallback retry runs.
                    if (UIContext.getContext()!=null && NetworkHelper.isNetworkAvailable(UIContext.getContext()!!)) {
                        val networkStartTime = System.currentTimeMillis()
                        UILog.debug(LOG_TAG,LOG_CLASS_NAME," start download from network...")
                        try {
                            downloadRawResult = res.request!!.request(res)
                            // mergeIncrement receives the raw response, possibly null, and its
                            // return value replaces that response before any check.
                            if (request is AbsResRequest<*>) {
                                downloadRawResult = (request as AbsResRequest<V>).mergeIncrement(res, downloadRawResult)
                            }
                            val usedTotalTime = System.currentTimeMillis() - networkStartTime
                            if (downloadRawResult != null && downloadRawResult.isNotEmpty()) {
                                ResStatistics.onNetDownloadSuccess(res!!.id, usedTotalTime, "1")
                            } else {
                                ResStatistics.onNetDownloadFail(res!!.id, usedTotalTime, "download result is null")
                            }
                        } catch (e: Exception) {
                            error = e
                            ClinicReporter.reportException(LOG_CLASS_NAME, error)
                            ResStatistics.onNetDownloadFail(res!!.id, System.currentTimeMillis() - networkStartTime, "exception")
                        }
                        UILog.debug(LOG_TAG,LOG_CLASS_NAME,"load from network cast: ",(System.currentTimeMillis() - networkStartTime))
                        // Null or empty bytes skip parsing; a parse failure records its exception
                        // in error.
                        if (downloadRawResult != null && downloadRawResult.isNotEmpty()) {
                            val parseStartTime = System.currentTimeMillis()
                            val result = try {
                                parseBytes(downloadRawResult)
                            } catch (e: Exception) {
                                error = e
                                ClinicReporter.reportException(LOG_CLASS_NAME, e)
                                null
                            }
                            val usedTotalTime = System.currentTimeMillis() - parseStartTime
                            if (result != null) {
                                bestAvailableResult = result
                                resultFrom = From.NET
                                // resultVersion becomes the remote version, which is the version
                                // the entry is cached under at the end.
                                resultVersion = bestAvailableVersion
                                ResStatistics.onNetParseSuccess(res!!.id, usedTotalTime, "1")
                            } else {
                                ResStatistics.onNetParseFail(res!!.id, usedTotalTime, "parse result is null", "1")
                            }
                            UILog.debug(LOG_TAG,LOG_CLASS_NAME,"parse network result cast: ",usedTotalTime)
                        }
                    }
                }
                From.NET_CACHE -> {
                    if (isAbsResRequest) {
                        val cacheStartTime = System.currentTimeMillis()
                        UILog.debug(LOG_TAG, LOG_CLASS_NAME," start load from disk...")
                        var startTime: Long
                        var logValue = "1"
                        // The optional cacheLoader is tried first with the disk version string;
                        // any non-null return, even an empty array, skips readCache and tags the
                        // statistics with 3 instead of 1.
                        downloadRawResult = res.cacheLoader?.load(res.id,bestAvailableVersion.version,res)
                        val nativeLoadTime = System.currentTimeMillis() - cacheStartTime

                        if (downloadRawResult != null){
                            logValue = "3"
                            UILog.debug(LOG_TAG,LOG_CLASS_NAME,"load from disk cast（native）: ", nativeLoadTime)
                        }else{
                            var loadCacheError = ""
                            startTime = System.currentTimeMillis()
                            // ResError collects readCache's failure message, which is reported
                            // when the read comes back null or empty.
                            val error = ResError()
                            downloadRawResult = (request as AbsResRequest<V>).readCache(res, error)
                            var usedTotalTime = System.currentTimeMillis() - startTime
                            if (downloadRawResult != null && downloadRawResult.isNotEmpty()) {
                                ResStatistics.onDiskLoadSuccess(res!!.id, usedTotalTime, logValue)
                            } else {
                                loadCacheError = error.message ?: ""
                                ResStatistics.onDiskLoadFail(res!!.id, usedTotalTime, loadCacheError, logValue)
                            }
                            UILog.debug(LOG_TAG,LOG_CLASS_NAME,"load from disk cast: ", usedTotalTime)
                        }

                        if (downloadRawResult != null && downloadRawResult.isNotEmpty()) {
                            startTime = System.currentTimeMillis()
                            var resultParse: V? = null
                            // A parse exception clears the disk cache so the same entry is not
                            // read again; because resultParse stays null, it also records a second
                            // DiskParseFail below.
                            try {
                                resultParse = parseBytes(downloadRawResult)
                            } catch (e: Exception) {
                                (request as AbsResRequest<V>).clearCache(res)
                                ClinicReporter.reportException(LOG_CLASS_NAME, e)
                                ResStatistics.onDiskParseFail(res!!.id, System.currentTimeMillis() - startTime, "exception", logValue)
                                error = e
                            }
                            val usedTotalTime = System.currentTimeMillis() - startTime
                            if (resultParse != null) {
                                bestAvailableResult = resultParse
                                resultFrom = From.NET_CACHE
                                resultVersion = bestAvailableVersion
                                ResStatistics.onDiskParseSuccess(res!!.id, usedTotalTime, logValue)
                            } else {
                                ResStatistics.onDiskParseFail(res!!.id, usedTotalTime, "parse result is null", logValue)
                            }
                            UILog.debug(LOG_TAG,LOG_CLASS_NAME,"parse disk cache result cast: ",usedTotalTime)
                        }
                    }
                }

                From.MM_CACHE -> {
                    // The memory values were already set at the version check, so this only
                    // repeats them; resultVersion equals the memory version here.
                    if (cacheRes != null && cacheRes.result != null) {
                        UILog.debug(LOG_TAG, LOG_CLASS_NAME," load from memory...")
                        bestAvailableResult = cacheRes.result
                        resultFrom = From.MM_CACHE
                        resultVersion = bestAvailableVersion
                    }
                }
                From.FALLBACK -> {
                    val cacheStartTime2 = System.currentTimeMillis()
                    UILog.debug(LOG_TAG,LOG_CLASS_NAME," start load from fallback...")
                    downloadRawResult = res.fallback?.fallback()
                    UILog.debug(LOG_TAG,LOG_CLASS_NAME,"load from fallback cast: ",(System.currentTimeMillis() - cacheStartTime2))
                    if (downloadRawResult != null && downloadRawResult.isNotEmpty()) {
                        val parseStartTimeFallback = System.currentTimeMillis()
                        // parseAndCache puts the parsed value into the IResCache under the
                        // fallback version, and its parse exceptions are not caught in this
                        // branch.
                        val fallbackResult = parseAndCache(fallbackTemp,downloadRawResult)
                        val usedTotalTimeFallback = System.currentTimeMillis() - parseStartTimeFallback
                        if (fallbackResult != null) {
                            bestAvailableResult = fallbackResult
                            resultFrom = From.FALLBACK
                            resultVersion = bestAvailableVersion
                            ResStatistics.onFallbackParseSuccess(res!!.id, usedTotalTimeFallback, "1")
                        } else {
                            ResStatistics.onFallbackParseFail(res!!.id, usedTotalTimeFallback, "result is null", "1")
                        }
                        UILog.debug(LOG_TAG,LOG_CLASS_NAME,"parse fallback result cast: ",usedTotalTimeFallback)
                    }
                }
                else -> {
                }
            }
            // Runs when the chosen source gave nothing, including when FALLBACK itself was chosen
            // and failed, in which case the fallback is read and parsed a second time. Example:
            // with the network down while remote 7 beats fallback 2, the fallback is parsed and
            // resultVersion and bestAvailableVersion both become 2.
            if (resultFrom == null || bestAvailableResult == null) {
                val cacheStartTime2 = System.currentTimeMillis()
                UILog.debug(LOG_TAG,LOG_CLASS_NAME,"start load from fallback...")
                downloadRawResult = res.fallback?.fallback()
                UILog.debug(LOG_TAG,LOG_CLASS_NAME,"load from fallback cast: ",(System.currentTimeMillis() - cacheStartTime2))
                if (downloadRawResult != null && downloadRawResult.isNotEmpty()) {
                    val parseStartTimeFallback = System.currentTimeMillis()
                    val fallbackResult = parseAndCache(fallbackTemp, downloadRawResult)
                    val usedTotalTimeFallback = System.currentTimeMillis() - parseStartTimeFallback
                    if (fallbackResult != null) {
                        bestAvailableResult = fallbackResult
                        resultFrom = From.FALLBACK
                        // fallbackTemp comes from the fallback's version, which the interface
                        // makes non-null, so it is null only when no fallback was set at the
                        // start.
                        if (fallbackTemp != null) {
                            resultVersion = fallbackTemp
                            bestAvailableVersion = fallbackTemp
                        }
                        ResStatistics.onFallbackParseSuccess(res!!.id, usedTotalTimeFallback, "1")
                    } else {
                        ResStatistics.onFallbackParseFail(res!!.id, usedTotalTimeFallback, "result is null", "1")
                    }
                    UILog.debug(LOG_TAG,LOG_CLASS_NAME,"load from fallback cast2: ",usedTotalTimeFallback)
                }
            }
            if (bestAvailableResult != null) {
                // The clone carries the version actually loaded, not the highest one seen.
                // Example: a network result at remote version 7 is cached as 7, and since a memory
                // hit must exceed res.version, a later run whose remote version is still 7 ignores
                // it and loads again.
                val cacheRes1 = res.clone()
                cacheRes1.version = resultVersion
                cache?.putCache(cacheRes1, bestAvailableResult)
                UILog.debug(LOG_TAG,LOG_CLASS_NAME, "put cache resultFrom:", resultFrom, " ", cacheRes1, " maxVersion: ", bestAvailableVersion)
            }
            // Reached on every run that gets this far, with a null result when every source failed
            // and with the last error even if a result was found.
            deliverResult(error, bestAvailableResult)
            // Only network and fallback bytes are saved. The values are copied into vals so the
            // posted task sees them as they are now; the task runs whether or not cancelled is set
            // and only logs the flag.
            if (resultFrom == From.NET || resultFrom == From.FALLBACK) {
                val finalDownloadResult = downloadRawResult
                val finalFrom = bestResultFrom
                val finalResult = bestAvailableResult
                ThreadHelper.obtainHandler("SaveResResult").post {
                    if (finalDownloadResult != null) {
                        res.request!!.saveResult(res, finalDownloadResult)
                    }
                    UILog.debug(LOG_TAG,LOG_CLASS_NAME,"save result : cancel: ", cancelled, " form:", finalFrom, " result:", finalResult, " ", res)
                }
            }
        }
    }

    /**
     * Skipped when callBack is null; otherwise called on the thread that ran the posted task.
     */
    private fun deliverResult(e: Exception?, result: V?) {
        callBack?.onResult(e, result)
    }

    /**
     * Parses the bytes, returning null for null input, and caches a non-null result under
     * backVersion, or under res.version when backVersion is null. Exceptions from parseBytes
     * propagate to the caller.
     */
    private fun parseAndCache(backVersion:ResVersion?, rawResult: ByteArray?): V? {
        var result: V? = null
        if (rawResult != null) {
            result = parseBytes(rawResult)
        }
        val tempRes = res.clone()
        if (backVersion != null){
            tempRes.version = backVersion
        }
        if (result!=null){
            cache?.putCache(tempRes, result)
        }
        return result

    }

    /**
     * Decodes the bytes as UTF-8 and hands the text and the id to res.parser; a null parser yields
     * null. Parser exceptions propagate, and the network and disk branches catch them.
     */
    private fun parseBytes(rawResult: ByteArray): V? {
        val byte2String = System.currentTimeMillis()
        val string = String(rawResult, Charsets.UTF_8)
        UILog.debug(LOG_CLASS_NAME," byte2String cast: ", (System.currentTimeMillis() - byte2String)," ", res!!.id, "  ", res.version)
        val timeParser = System.currentTimeMillis()
        return res.parser?.parse(res.id, string).also {
            UILog.debug(LOG_CLASS_NAME," parserResult cast: ", (System.currentTimeMillis() - timeParser)," ", res!!.id, "  ", res.version)
        }
    }

    /**
     * Tag and class label used by the UILog calls above.
     */
    companion object {
        const val LOG_TAG = "CARD_FRAMEWORK"
        const val LOG_CLASS_NAME = " ResDownloader "
    }
}
