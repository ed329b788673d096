package com.heytap.httpdns.webkit.extension.util

import com.heytap.nearx.net.IRequest

/**
 * The constructor is internal, so only this module wraps requests. Each getter reads the wrapped
 * IRequest on every call.
 */
class HttpRequest internal constructor(private val request: IRequest) {

    /**
     * The HTTP呼叫 url
     *
     * @return [String]
     */
    fun getUrl(): String = request.url()

    /**
     * The Headers of HTTP呼叫
     *
     * @return [Map]
     */
    fun getHeaders() = request.headers()

    /**
     * Query parameters of HTTP呼叫
     *
     * @return [Map]
     */
    fun getQueryParams() = request.queryParams()

    /**
     * The Attribute of HTTP呼叫
     *
     * @return [Map]
     */
    fun getAttributes() = request.attributes()
}
