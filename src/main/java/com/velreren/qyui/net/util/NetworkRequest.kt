/*
 * Routes HTTP calls through a replaceable requester. The default requester throws
 * UnsupportedOperationException, so requester must be replaced before fetch or request is called.
 */
package com.velreren.qyui.net.util

object NetworkRequest {

    open class HttpRequester {
        open fun execute(method: String, url: String, headPair: LinkedHashMap<String, String>?): ByteArray? {
            throw UnsupportedOperationException("you should override.")
        }
    }

    var requester: HttpRequester = HttpRequester()

    fun fetch(url: String): ByteArray? {
        // fetch passes an empty method string, not GET, to the requester.
        return request("", url, null)
    }

    /**
     * @param method: 请求方法, 默认GET
     * @param url : 请求路径
     * @param headPair : 请求head数据
     */
    fun request(method: String = "GET", url: String, headPair: LinkedHashMap<String, String>? = null): ByteArray? {
        return requester.execute(method, url, headPair)
    }
}
