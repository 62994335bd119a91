/*
 * Collects the pieces used to load a theme resource: a request that fetches bytes, a parser that
 * turns them into a Theme, a fallback for failures and a synchronous byte cache loader. Values are
 * set on a Builder through chainable setters, and build() wraps that builder. The exposed
 * properties read from the builder on every access, so later changes to the builder stay visible.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.ICacheResLoader
import com.velreren.qyui.res.IResFallback
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.res.Res

/**
 * Theme资源初始化Builder，可提供：
 * [AbsResRequest] 主题资源请求器；
 * [IResParser] 主题资源解析器；
 * [IResFallback] 请求或解析失败回退器；
 * [ICacheResLoader] 回退快速同步缓存提供器；
 */
class ThemeInitialization(var builder: Builder) {

    companion object {
        const val TAG = "ThemeInitialization"
    }

    val request: AbsResRequest<Theme>? get() = builder.request
    val parser: IResParser<Theme>? get() = builder.parser
    val fallback: IResFallback? get() = builder.fallback
    val cacheResLoader: ICacheResLoader<ByteArray>? get() = builder.cacheResLoader

    class Builder {

        /**
         * The defaults are a request that yields no bytes and ResThemeParser; the fallback and the
         * cache loader stay null until set.
         */
        var request: AbsResRequest<Theme>? = NullResRequest()
        var parser: IResParser<Theme>? = ResThemeParser()
        var fallback: IResFallback? = null
        var cacheResLoader: ICacheResLoader<ByteArray>? = null

        fun build(): ThemeInitialization {
            return ThemeInitialization(this)
        }

        /**
         * 提供回退快速同步缓存提供器
         */
        fun withCacheResLoader(cacheResLoader: ICacheResLoader<ByteArray>?): Builder {
            this.cacheResLoader = cacheResLoader
            return this
        }

        /**
         * 提供请求或解析失败回退实现
         */
        fun withFallback(fallback: IResFallback): Builder {
            this.fallback = fallback
            return this
        }

        /**
         * 提供解析器
         */
        fun withParser(parser: IResParser<Theme>): Builder {
            this.parser = parser
            return this
        }

        /**
         * 提供请求器
         */
        fun withRequest(request: AbsResRequest<Theme>?): Builder {
            this.request = request
            return this
        }

        /**
         * 区分处理空请求
         */
        private class NullResRequest : AbsResRequest<Theme>() {
            override fun request(res: Res<Theme>): ByteArray? {
                return null
            }
        }

    }
}
