/*
 * Returns a new, empty outer map on each call; it is the lazy initializer behind urlParameters in
 * AbstractHttpMultiUrlSettingAdapter.
 */
package io.http2.config.domain

internal object UrlParametersInitializer : (() -> LinkedHashMap<String, LinkedHashMap<String, Any?>?>) {
    override fun invoke(): LinkedHashMap<String, LinkedHashMap<String, Any?>?> {
        return LinkedHashMap()
    }

}
