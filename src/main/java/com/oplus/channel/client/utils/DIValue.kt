/*
 * A property delegate whose getter returns the stored value, cast to T without a check.
 */
package com.oplus.channel.client.utils

import kotlin.reflect.KProperty

class DIValue<T>(private val value: Any?) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value as T
    }
}
