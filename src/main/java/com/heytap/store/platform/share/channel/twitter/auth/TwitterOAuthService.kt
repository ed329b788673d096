/*
 * OAuth service for Twitter that, on release, also drops its weak callback reference.
 */
package com.heytap.store.platform.share.channel.twitter.auth

import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.oauth.OAuthService
import com.twitter.sdk.android.core.TwitterSession
import io.reactivex.Observable
import java.lang.ref.WeakReference

internal class TwitterOAuthService :
    OAuthService<OpenResult<TwitterSession?>, Observable<OpenResult<TwitterSession?>>>() {

    var callbackRef: WeakReference<*>? = null

    /**
     * Unlike the Facebook services, this release leaves the callback manager in FacebookConstants
     * untouched.
     */
    override fun release() {
        super.release()
        callbackRef?.clear()
        callbackRef = null
    }

}
