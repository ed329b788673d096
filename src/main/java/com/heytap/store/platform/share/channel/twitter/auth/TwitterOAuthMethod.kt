/*
 * OAuth method for Twitter, typed to emit OpenResult<TwitterSession> through an Observable and
 * bound to TwitterOAuthService and TwitterOAuthProvider; TwitterOAuthCallback posts outcomes to
 * it.
 */
package com.heytap.store.platform.share.channel.twitter.auth

import com.heytap.store.platform.share.factory.result.IActivityResult
import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.oauth.OAuthMethod
import com.twitter.sdk.android.core.TwitterSession
import io.reactivex.Observable

internal class TwitterOAuthMethod : OAuthMethod<Any, OpenResult<TwitterSession>,
        Observable<OpenResult<TwitterSession>>, TwitterOAuthService, TwitterOAuthProvider>(),
    IActivityResult
