/*
 * Receives an interceptor's outcome: go on with a postcard, or stop with an optional cause.
 */
package com.heytap.store.platform.htrouter.facade.callback

import com.heytap.store.platform.htrouter.facade.Postcard

/**
 *
 * @Description: Interceptor callback
 */
interface InterceptorCallback {
    fun onContinue(postcard: Postcard)
    fun onInterrupted(exception: Throwable?)
}
