/*
 * Receives Facebook share callbacks and turns each outcome into an OpenResult tagged "face_book",
 * which it passes to postResult from the ShareMethod base. Success carries the Sharer.Result.
 * Cancel carries only its code. An error carries its code and the exception message, which is null
 * when the exception is null.
 */
package com.heytap.store.platform.share.channel.facebook.share

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.heytap.store.platform.share.channel.facebook.FacebookShareEntity
import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.share.ShareMethod
import io.reactivex.Observable

internal class FacebookShareMethod :
    ShareMethod<FacebookShareEntity, OpenResult<Sharer.Result>, Observable<OpenResult<Sharer.Result>>,
            FacebookShareService, FacebookShareProvider>(),
    FacebookCallback<Sharer.Result> {

    /**
     * The codes posted here match those read by TwitterShare.handleResult: 0 success, 2 cancelled,
     * 3 error.
     */
    override fun onError(e: FacebookException?) {
        postResult(OpenResult("face_book", 3, e?.message))
    }

    override fun onSuccess(result: Sharer.Result) {
        postResult(OpenResult("face_book", 0, null, result))
    }

    override fun onCancel() {
        postResult(OpenResult("face_book", 2))
    }

}
