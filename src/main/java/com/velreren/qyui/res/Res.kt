/*
 * Describes one resource: its id, version, url, parser, request, cache loader, fallback, enabled
 * flag and parsed result. The private constructor makes Builder.build the only way to create one.
 * The internal setters leave the fields read-only outside the module. In the Builder, only
 * setCacheLoader and setFallback are public; the other values are set within the module before
 * build copies them across.
 */
package com.velreren.qyui.res

/**
 * 一份资源的定义
 *
 */
open class Res<V> private constructor(id:String) : Cloneable {
    var id: String = id
        internal set

    /**
     * Defaults to ResVersion.ZERO unless the builder sets a version.
     */
    var version: ResVersion = ResVersion.ZERO
        internal set

    /**
     * Object.clone copies field references, so the clone shares its parser, request and result
     * with the original.
     */
    public override fun clone(): Res<V> {
        return super.clone() as Res<V>
    }

    override fun toString(): String {
        return "Res(id='$id', resVersion=$version, url=$url, resParser=$parser, resRequest=$request, result=$result)"
    }

    var url: String? = null
        internal set
    var parser: IResParser<V>? = null
        internal set
    var cacheLoader: ICacheResLoader<ByteArray>? = null
        internal set
    var request: IResRequest<V>? = null
        internal set
    /**
     * The builder does not set this, so it is null right after build.
     */
    var result: V? = null
        internal set
    var fallback: IResFallback? = null
        internal set

    /**
     * Stays null when the builder never calls setEnabled.
     */
    var enabled:Boolean? = null
        get() = field
        internal set

    class Builder<V> {

        private var id: String

        /**
         * Copies every builder field into a new Res; result is not among them.
         */
        fun build(): Res<V> {
            val res = Res<V>(id)
            res.version = version
            res.id = id
            res.url = url
            res.parser = parser
            res.cacheLoader = cacheLoader
            res.fallback = fallback
            res.request = request
            res.enabled = enabled
            return res
        }

        /**
         * Returns the current id, which setId can change before build.
         */
        fun getId2() = id

        internal constructor(id: String) {
            this.id = id
        }

        private var url: String? = null
        private var version: ResVersion = ResVersion.ZERO
        private var parser: IResParser<V>? = null
        private var cacheLoader: ICacheResLoader<ByteArray>? = null
        private var fallback: IResFallback? = null
        private var request: IResRequest<V>? = null
        private var enabled: Boolean? = null

        fun setCacheLoader(cacheResLoader: ICacheResLoader<ByteArray>?): Builder<V> {
            this.cacheLoader = cacheResLoader
            return this
        }

        fun setFallback(fallback: IResFallback): Builder<V> {
            this.fallback = fallback
            return this
        }

        internal fun setId(id: String) {
            this.id = id
        }

        internal fun setEnabled(enabled:Boolean): Builder<V> {
            this.enabled = enabled
            return this
        }

        internal fun setParser(resParser: IResParser<V>): Builder<V> {
            this.parser = resParser
            return this
        }

        /**
         * Accepts only AbsResRequest, although the stored field is typed IResRequest.
         */
        internal fun setRequest(request: AbsResRequest<V>): Builder<V> {
            this.request = request
            return this
        }

        internal fun setUrl(url: String?): Builder<V> {
            this.url = url
            return this
        }

        internal fun setVersion(compare: ResVersion): Builder<V> {
            this.version = compare
            return this
        }
    }
}
