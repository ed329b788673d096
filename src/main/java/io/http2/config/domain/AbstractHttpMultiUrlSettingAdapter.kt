/*
 * Keeps three string-keyed LinkedHashMaps, each created lazily on first access. getUrl reads from
 * urlHeaders, while getBaseUrl is left to subclasses.
 */
package io.http2.config.domain

abstract class AbstractHttpMultiUrlSettingAdapter:HttpMultiBaseUrlAdapter{
    val urlHeaders by lazy(UrlHeadersInitializer)
    val urlParameters by lazy(UrlParametersInitializer)
    val urls by lazy(UrlsInitializer)

    override fun getUrl(adapterHeaderValue: String): String {
        // A missing key and a stored null both give an empty string.
        return urlHeaders[adapterHeaderValue] ?: ""
    }

    fun getOrCreateUrls(host:String): LinkedHashMap<String, Any?> {
        // Returns the map stored for host; if there is none or it is null, stores a new empty map
        // so later calls share it.
        return urls[host]  ?: LinkedHashMap<String,Any?>().also {
            urls[host] = it
        }
    }

    fun getOrCreateParameters(host:String): LinkedHashMap<String, Any?> {
        // Uses the same get-or-create rule as getOrCreateUrls, applied to urlParameters.
        return urlParameters[host]  ?: LinkedHashMap<String,Any?>().also {
            urlParameters[host] = it
        }
    }

}
