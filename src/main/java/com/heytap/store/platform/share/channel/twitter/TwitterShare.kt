/*
 * Routes a finished OpenResult to an IShareListener according to its code. Callers go through the
 * companion's dispatchResult, which can reach the private handleResult on a given instance.
 */
package com.heytap.store.platform.share.channel.twitter

import com.heytap.store.platform.share.IShare
import com.heytap.store.platform.share.IShareListener
import com.heytap.store.platform.share.sdk.entity.OpenResult

internal class TwitterShare : IShare {

    companion object {

        /**
         * A companion object may call private members, so this is the outside route to
         * handleResult.
         */
        fun dispatchResult(
            share: TwitterShare, result: OpenResult<*>, listener: IShareListener?
        ) {
            share.handleResult(result, listener)
        }

    }

    // 0 = success, 2 = cancelled, 3 = error
    private fun handleResult(result: OpenResult<*>, listener: IShareListener?) {
        // Any other code is ignored, and a null listener receives nothing.
        when (result.code) {
            0 -> listener?.onSuccess()
            2 -> listener?.onCancel()
            3 -> listener?.onError(result.message)
        }
    }

}
