/*
 * Adapts the Twitter SDK login callback to TwitterOAuthMethod. On success it posts an OpenResult
 * with code 0 and the session, or null when the result is null. On failure it posts code 3 and the
 * exception message.
 */
package com.heytap.store.platform.share.channel.twitter.auth

import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

internal class TwitterOAuthCallback : Callback<TwitterSession>() {

    /**
     * Must be assigned before either callback fires, or lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var method: TwitterOAuthMethod

    override fun success(result: Result<TwitterSession>?) {
        method.postResult(OpenResult("com/heytap/store/platform/channel/twitter", 0, null, result?.data))
    }

    override fun failure(exception: TwitterException?) {
        method.postResult(OpenResult("com/heytap/store/platform/channel/twitter", 3, exception?.message))
    }

}
