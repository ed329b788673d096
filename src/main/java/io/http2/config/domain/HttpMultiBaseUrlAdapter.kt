/*
 * Declares how to resolve a URL from a header value and how to supply the base URL.
 */
package io.http2.config.domain

//http多路调用时，不同域名适配
interface HttpMultiBaseUrlAdapter {
    fun getUrl(adapterHeaderValue: String): String

    fun getBaseUrl(): String
}
