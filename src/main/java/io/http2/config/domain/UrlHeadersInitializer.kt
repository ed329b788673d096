/*
 * Returns a new, empty LinkedHashMap on each call; it backs the lazy urlHeaders property.
 */
package io.http2.config.domain

internal object UrlHeadersInitializer : (() -> LinkedHashMap<String, String?>) {

    override fun invoke(): LinkedHashMap<String, String?> {
        return LinkedHashMap()
    }

}
