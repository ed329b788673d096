/*
 * Holds two process-wide concurrent maps, singletons and bindings, that callers read and change
 * directly.
 */
package com.oplus.channel.client.utils

import java.util.concurrent.ConcurrentHashMap

object ClientDI {
    private val singletons = ConcurrentHashMap<Any, Any>()
    private val bindings = ConcurrentHashMap<Any, Any>()

    fun getBindings() = bindings

    fun getSingletons() = singletons
}
