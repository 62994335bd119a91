/*
 * Loads themes by name through a shared ResDownloaderManager and keeps per-name settings, so later
 * loads and cache reads can borrow a fallback, parser, request and cache loader. A name has
 * settings only after initTheme has run for it. initTheme stores the config under its fallback's
 * name, makes the first config ever passed the global default, and preloads that fallback theme.
 * Every loadTheme variant funnels into loadThemeWithOptions, which builds a Res and hands it to
 * the manager with a logging callback. getCacheWithFallback reads the manager's cache and, on a
 * miss, can parse the bundled fallback data synchronously and cache the result.
 */
package com.velreren.qyui.style.theme

import android.content.Context
import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.IResFallback
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.res.Res
import com.velreren.qyui.res.ResDownloaderManager
import com.velreren.qyui.res.ResVersion
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.utils.UILog
import java.util.concurrent.ConcurrentHashMap

object ThemeLoader {
    private const val TAG: String = "CARD_FRAMEWORK"
    private const val LOG_MODULE: String = " ThemeLoader "

    /**
     * Holds themes by name: both downloaded ones and those parsed from fallback data in
     * getCacheWithFallback.
     */
    private val themeCache = ResDownloaderManager<Theme>()
    /**
     * Keyed by the fallback's name, so only names registered through initTheme find settings here.
     */
    private val configs = ConcurrentHashMap<String, ThemeInitialization>(2)
    /**
     * Set once, by the first initTheme call; used when neither a local fallback nor a per-name
     * config supplies one.
     */
    private var defaultConfig: ThemeInitialization? = null;

    fun initTheme(context: Context, config: ThemeInitialization) {
        UILog.log(TAG, LOG_MODULE, " initTheme")
        if(defaultConfig == null) {
            defaultConfig = config;
        }

        val fallbackTheme = config.fallback
        if (fallbackTheme != null) {
            configs[fallbackTheme.name] = config
            // The preload passes an empty url and no callback, so the result reaches nobody; only
            // ThemeLoadCallback logs it.
            loadFallbackTheme(context, fallbackTheme.name, fallbackTheme.version.version)
        }
    }

    private fun loadFallbackTheme(context: Context, name: String, version: String?) {
        loadTheme(context, "", name, version, null)
    }

    fun getCache(name :String): Theme? {
        return getCacheWithFallback(name, false)
    }

    fun getCacheWithFallback(name :String, shouldFallback: Boolean): Theme? {
        UILog.log(TAG, LOG_MODULE, " getCache, name : ", name, ", shouldFallback : ", shouldFallback)
        var ret = themeCache.findCache(name)?.result
        // Fallback runs only when asked for and the cache missed. The bundled data is parsed on
        // the calling thread and, on success, cached with the theme's own version, so the next
        // getCache(name) hits without fallback.
        if(shouldFallback) {
            if(ret==null){
                UILog.log(TAG, LOG_MODULE, " getCache, name : ", name, ", shouldFallback : ", shouldFallback, ", start fallback")
                val initConfig = configs[name]
                val fallback = initConfig?.fallback
                // A name with no config from initTheme, or a config without a fallback, yields
                // null here.
                val fallbackData = if (initConfig!=null && fallback!=null) {
                    fallback.fallback()
                } else {
                    null
                }

                if (fallbackData != null) {
                    ret = initConfig?.parser?.parse(name, String(fallbackData))
                    if (ret!=null) {
                        themeCache.putCache(Res.Builder<Theme>(name).setVersion(ResVersion(ret.version!!)).build(), ret)
                    }
                }
            }
        }
        return ret;
    }

    fun loadTheme(
        context: Context,
        url: String?,
        name: String,
        version: String?,
        callback: RequestCallBack<Theme>?
    ) {
        loadThemeWithIncrement(context,url,name,version,false,callback);
    }

    fun loadThemeWithIncrement(
        context: Context,
        url: String?,
        name: String,
        version: String?,
        isOpenIncrement: Boolean,
        callback: RequestCallBack<Theme>?
    ) {
        loadThemeWithOptions(
            context,
            url,
            name,
            version,
            isOpenIncrement,
            callback,
            null,
            null,
            null
        )
    }

    fun loadThemeWithOptions(context: Context, url: String?, name: String, version: String?, isOpenIncrement: Boolean,
                             callback: RequestCallBack<Theme>?, localFallback: IResFallback?, localParser: IResParser<Theme>?, request: AbsResRequest<Theme>?
    ) {
        val builder = Res.Builder<Theme>(name).setUrl(url)
        // Fallback priority is the caller's, then the config stored for this name, then the global
        // default. Example: for a name "x" that was never registered and no local fallback, the
        // default config's fallback is used.
        val fallback = localFallback ?: ((configs[name])?.fallback ?: defaultConfig?.fallback)

        fallback?.apply {
            builder.setFallback(fallback)
        }

        when {
            // Each setter runs inside a branch condition, and a non-null result ends the when. The
            // parser therefore comes from the first available source: the caller's, this name's
            // config, then the config registered under the fallback's name.
            localParser != null -> builder.setParser(localParser)
            configs[name]?.parser?.let{builder.setParser(it)} != null -> Unit
            fallback?.name?.let { configs[it] }?.parser?.let{builder.setParser(it)} != null -> Unit
        }
        // Only this name's config is consulted, so this is null when the name was never
        // registered.
        builder.setCacheLoader(configs[name]?.cacheResLoader)

        when {
            // The request is resolved with the same three-step priority as the parser.
            request != null -> builder.setRequest(request)
            configs[name]?.request?.let{builder.setRequest(it)} != null -> Unit
            fallback?.name?.let { configs[it] }?.request?.let{builder.setRequest(it)} != null -> Unit
        }

        // setVersion runs only for a non-null version. A null argument, or a null return from
        // setVersion, falls back to the fallback's version; e.g. version = null with a resolved
        // fallback uses fallback.version.
        if((version == null || builder.setVersion(ResVersion(version)) == null) && fallback != null) {
            builder.setVersion(fallback.version)
        }

        builder.setEnabled(isOpenIncrement)

        val res = builder.build()
        UILog.log(TAG, LOG_MODULE, "loadTheme: ", res)

        // Start time handed to the callback so it can log how long the load took.
        val loadResTime = System.currentTimeMillis()
        themeCache.requestResource(
            res,
            ThemeLoadCallback(
                callback,
                loadResTime,
                res
            )
        )
    }

    /**
     * Forwards the result to the caller first, then logs the elapsed milliseconds, theme name,
     * style count and version together with the Res. When the caller's callback is null, as in the
     * fallback preload, it only logs.
     */
    class ThemeLoadCallback(private val callBack: RequestCallBack<Theme>?, private val startTime: Long, private val res: Res<Theme>) : RequestCallBack<Theme> {
        override fun onResult(exception: Exception?, result: Theme?) {
            callBack?.onResult(exception, result)
            UILog.log(
                TAG, LOG_MODULE,
                "onResult cast: ",
                System.currentTimeMillis() - startTime,
                "  ",
                callBack,
                "  ",
                result?.name,
                " size:",
                result?.let {
                    it.getStyleCount()
                },
                " ",
                result?.version,
                " res:",
                res,
                exception
            )
        }

    }
}
