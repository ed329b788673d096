/*
 * Result sink for IExecutor.enqueue that receives either a value or a failure.
 */
package com.heytap.nearx.tangramconfig.api

interface Callback<Out> {
    fun onResult(result: Out)

    fun onFailure(throwable: Throwable)
}
