/*
 * Holds an optional name and an untyped payload, both mutable and null until set.
 */
package com.heytap.store.platform.track

class EventData<T> {
    var name: String? = null
    var data: Any? = null
}
