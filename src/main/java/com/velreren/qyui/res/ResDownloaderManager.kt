/*
 * Loads Res items by id. requestResource answers a caller from resCache when it can, or queues the
 * caller in pendingCallbacks. It also keeps one ResDownloader per id in downloaders, replacing it
 * only for a higher requested version. Each downloader gets a DownloadCallBack and this manager as
 * its IResCache. When that callback fires, the id's downloader entry is dropped and the queued
 * callbacks run on the main thread. putCache admits a result only when its version ranks above the
 * stored one.
 */
package com.velreren.qyui.res

import android.os.Handler
import android.os.Looper
import com.velreren.qyui.util.IHandler
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.util.thread.ThreadHelper
import com.velreren.qyui.utils.UILog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 处理多个Res的下载
 *
 */
class ResDownloaderManager<V> : IResCache<V> {
    /**
     * Current downloader for each res id; the entry is removed as soon as its DownloadCallBack
     * fires.
     */
    val downloaders: ConcurrentHashMap<String, ResDownloader<V>> = ConcurrentHashMap()
    /**
     * Callers waiting on a download for each id; each list is emptied after notification, but its
     * key stays in the map.
     */
    private val pendingCallbacks: ConcurrentHashMap<String, CopyOnWriteArrayList<RequestCallBack<V>>> = ConcurrentHashMap()
    private val resCache: ConcurrentHashMap<String, Res<V>> = ConcurrentHashMap()

    private fun createDownloader(res: Res<V>): ResDownloader<V> {
        val downLoadCallBack: RequestCallBack<V> = DownloadCallBack(res)
        return ResDownloader(res, downLoadCallBack, this)
    }

    fun findCache(id: String): Res<V>? {
        return resCache.get(id)
    }

    @Synchronized
    override fun getCache(res: Res<V>): Res<V>? {
        return resCache.get(res.id)
    }

    /**
     * Runs every waiting callback for res.id in insertion order with the same error and result,
     * then empties the list so a later result cannot call them again; if nothing was ever queued
     * for the id, nothing happens.
     */
    fun notifyCallbacks(e: Exception?, t: V?, res: Res<V>) {
        pendingCallbacks.get(res.id)?.let {
            for (v in it) {
                v.onResult(e, t)
            }
            it.clear()
        }
    }

    /**
     * A callback is answered at once from the cache or else queued; separately, a download starts
     * when nothing is cached or the cached version ranks below res.version. Example: with 1.0
     * cached and a request for a version ranked above it, the callback gets the 1.0 result now and
     * a download still starts.
     */
    @Synchronized
    fun requestResource(res: Res<V>, callBack: RequestCallBack<V>?) {
        val cache: Res<V>? = resCache.get(res.id)
        if (callBack != null) {
            if (cache != null) {
                callBack.onResult(null, cache.result)
                UILog.log(cardFrameworkTag, managerTag, "hint cache", cache)
                // Also flushes any callers already queued for this id with the cached result.
                notifyCallbacks(null, cache.result, res)
            } else {
                var callbacks: CopyOnWriteArrayList<RequestCallBack<V>>? = pendingCallbacks.get(res.id)
                if (callbacks == null) {
                    callbacks = CopyOnWriteArrayList<RequestCallBack<V>>()
                    pendingCallbacks.put(res.id, callbacks)
                }
                callbacks.add(callBack)
            }
        }
        if (cache == null || cache.version.compareTo(res.version) < 0) {
            val d: ResDownloader<V>? = downloaders.get(res.id)
            if (d != null) {
                // A running download of an equal or higher version is left alone, and the new
                // caller just waits on it through its queued callback.
                if (res.version.compareTo(d.res.version) > 0) { //版本更高
                    // The older download is cancelled before its replacement is stored under the
                    // same id.
                    d.cancel()
                    val downloader: ResDownloader<V> = createDownloader(res)
                    downloaders.put(res.id, downloader)
                    downloader.download()
                    UILog.log(cardFrameworkTag, managerTag, "start download ", res)
                }
            } else { //before no download
                val downloader: ResDownloader<V> = createDownloader(res)
                downloaders.put(res.id, downloader)
                downloader.download()
                UILog.log(cardFrameworkTag, managerTag, "start download ", res)
            }
        }
    }

    /**
     * Writes v into res.result whenever v is non-null, but returns v only when res replaced the
     * cached entry; a null v, or a cached version that ranks equal or higher, returns null and
     * leaves resCache unchanged.
     */
    @Synchronized
    override fun putCache(res: Res<V>, v: V?): V? {
        v?.let {
            res.result = v
            val oldRes: Res<V>? = resCache.get(res.id)
            if (oldRes == null || oldRes.version.compareTo(res.version) < 0) {
                resCache.put(res.id, res)
                return v
            } else {
                return null //ignore
            }
        }
        return null
    }

    override fun removeCache(res: Res<V>): V? {
        val v: Res<V>? = resCache.remove(res.id)
        return v?.result
    }

    /**
     * Given to each ResDownloader; it drops the downloader entry at once on the calling thread,
     * while the callbacks are delivered later on the main looper.
     */
    protected inner class DownloadCallBack(private val res: Res<V>) : RequestCallBack<V> {
        override fun onResult(e: Exception?, t: V?) {
            mainHandler.post(DownloadResultRunnable(e, t))
            downloaders.remove(res.id)
        }

        protected inner class DownloadResultRunnable(private val e: Exception?, private val t: V?) : Runnable {
            override fun run() {
                notifyCallbacks(e, t, res)
            }
        }

    }

    companion object {
        const val managerTag: String = "ResDownloaderManager"
        const val cardFrameworkTag: String = "CARD_FRAMEWORK"
        /**
         * Obtained once from ThreadHelper when the companion object is first initialised.
         */
        var threadHandler: IHandler? = null
        var mainHandler: Handler = Handler(Looper.getMainLooper())

        init {
            threadHandler = ThreadHelper.obtainHandler(managerTag)
        }
    }
}
