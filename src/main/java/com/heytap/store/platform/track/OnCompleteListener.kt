/*
 * Receives the outcome of an asynchronous statistics task: a success with a token string, a
 * failure, or a cancellation.
 */
package com.heytap.store.platform.track

interface OnCompleteListener {

    fun onSuccess(token: String)

    fun onFailure()

    fun isCanceled()
}
