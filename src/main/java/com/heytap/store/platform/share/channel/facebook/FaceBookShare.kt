/*
 * Turns an OpenResult from the Facebook flow into IShareListener callbacks. FaceBookShareOnResult
 * reaches the private handler through the companion dispatchResult.
 */
package com.heytap.store.platform.share.channel.facebook

import com.heytap.store.platform.share.IShare
import com.heytap.store.platform.share.IShareListener
import com.heytap.store.platform.share.sdk.entity.OpenResult

class FaceBookShare : IShare {

    companion object {
        fun dispatchResult(share: FaceBookShare, result: OpenResult<*>, listener: IShareListener?) {
            share.handleResult(result, listener)
        }

    }

    // result codes: 0 success, 3 failure, 2 cancelled
    private fun handleResult(result: OpenResult<*>, listener: IShareListener?) {
        // Any other code triggers no callback, and a null listener means no outcome is reported.
        when (result.code()) {
            0 -> {
                listener?.onSuccess()
            }
            3 -> {
                listener?.onError(result.message())
            }
            2 -> {
                listener?.onCancel()
            }
        }
    }

}
