/*
 * Callback contract through which a share reports success, an error message, or cancellation.
 */
package com.heytap.store.platform.share

interface IShareListener {
    fun onSuccess()

    fun onError(message: String)

    fun onCancel()
}
