/*
 * Function object that forwards each OpenResult to TwitterShare.dispatchResult, using its stored
 * share and listener.
 */
package com.heytap.store.platform.share.channel.twitter

import com.heytap.store.platform.share.IShareListener
import com.heytap.store.platform.share.sdk.entity.OpenResult

private class TwitterShareResultHandler : (OpenResult<*>) -> Unit {

    /**
     * Must be assigned before the first invoke, or lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var share: TwitterShare
    var listener: IShareListener? = null

    override fun invoke(result: OpenResult<*>) {
        onResult(result)
    }

    fun onResult(result: OpenResult<*>) {
        TwitterShare.dispatchResult(share, result, listener)
    }

}
