/*
 * Declares the read-only global HTTP settings: base URL, headers, parameters, a debug flag and a
 * multi-URL adapter.
 */
package io.http2.config

import io.http2.config.domain.AbstractHttpMultiUrlSettingAdapter

interface HttpGlobalConfig {
    val baseUrl: String
    val headers: Map<*, *>
    val parameters: Map<*, *>
    val debug: Boolean
    val urlAdapter: AbstractHttpMultiUrlSettingAdapter

}
