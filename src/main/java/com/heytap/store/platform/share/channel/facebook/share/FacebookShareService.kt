/*
 * Share service for Facebook that, on release, also drops its weak callback reference and resets
 * the callback manager in FacebookConstants.
 */
package com.heytap.store.platform.share.channel.facebook.share

import com.facebook.share.Sharer
import com.heytap.store.platform.share.channel.facebook.FacebookConstants
import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.share.ShareService
import io.reactivex.Observable
import java.lang.ref.WeakReference

internal class FacebookShareService :
    ShareService<OpenResult<Sharer.Result>, Observable<OpenResult<Sharer.Result>>>() {

    /**
     * Held weakly, so this service does not keep the callback alive.
     */
    var callbackRef: WeakReference<*>? = null

    override fun release() {
        super.release()
        callbackRef?.clear()
        callbackRef = null
        // FacebookOAuthService.release resets this same setting, so releasing either service
        // clears it for both.
        FacebookConstants.setCallbackManager(null)
    }

}
