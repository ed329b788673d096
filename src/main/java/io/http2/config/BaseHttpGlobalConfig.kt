/*
 * Implements HttpGlobalConfig with mutable properties. Debug defaults to false, and reading any
 * other property before it is assigned throws UninitializedPropertyAccessException.
 */
package io.http2.config

import io.http2.config.domain.AbstractHttpMultiUrlSettingAdapter

open class BaseHttpGlobalConfig : HttpGlobalConfig {
    override lateinit var headers: Map<*, *>

    override lateinit var baseUrl: String

    override var debug: Boolean = false

    override lateinit var parameters: Map<*, *>
    override lateinit var urlAdapter: AbstractHttpMultiUrlSettingAdapter

}
