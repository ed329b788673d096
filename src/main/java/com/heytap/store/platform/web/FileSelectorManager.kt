/*
 * Holds one process-wide mutable map with untyped keys and values.
 */
package com.heytap.store.platform.web

internal object FileSelectorManager {
    var callbacks = mutableMapOf<Any, Any>()
}
