/*
 * Function object taking an OpenResult that forwards each result, together with its stored
 * listener, to FaceBookShare.
 */
package com.heytap.store.platform.share.channel.facebook

import com.heytap.store.platform.share.IShareListener
import com.heytap.store.platform.share.sdk.entity.OpenResult

class FaceBookShareOnResult : Function1<OpenResult<*>, Unit> {
    /**
     * Must be assigned before invoke, or the lateinit access throws.
     */
    lateinit var shareInstance: FaceBookShare
    var listener: IShareListener? = null

    override fun invoke(result: OpenResult<*>) {
        onResult(result)
    }

    fun onResult(result: OpenResult<*>?) {
        FaceBookShare.dispatchResult(shareInstance, result!!, listener)
    }
}
