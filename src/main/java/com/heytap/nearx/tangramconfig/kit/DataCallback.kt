/*
 * Callback that receives a possibly null value and has an optional failure hook that does nothing
 * by default.
 */
package com.heytap.nearx.tangramconfig.kit

interface DataCallback<T> {
    fun callback(value: T?)

    fun onFailed(e: Throwable, value: T? = null) {

    }
}
