/*
 * Share service for Twitter that, on release, also drops its weak callback reference.
 */
package com.heytap.store.platform.share.channel.twitter.share

import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.share.ShareService
import io.reactivex.Observable
import java.lang.ref.WeakReference

internal class TwitterShareService :
    ShareService<OpenResult<Any>, Observable<OpenResult<Any>>>() {

    var callbackRef: WeakReference<*>? = null

    /**
     * Unlike FacebookShareService, this release leaves the callback manager in FacebookConstants
     * untouched.
     */
    override fun release() {
        super.release()
        callbackRef?.clear()
        callbackRef = null
    }

}
