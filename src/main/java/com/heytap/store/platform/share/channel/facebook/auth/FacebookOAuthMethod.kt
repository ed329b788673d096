/*
 * Receives Facebook login callbacks and turns each outcome into an OpenResult tagged "face_book",
 * which it passes to postResult from the OAuthMethod base. Success carries the LoginResult. Cancel
 * carries only its code. An error carries its code and the exception message, which is null when
 * the exception is null.
 */
package com.heytap.store.platform.share.channel.facebook.auth

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.heytap.store.platform.share.factory.result.IActivityResult
import com.heytap.store.platform.share.sdk.entity.OpenResult
import com.heytap.store.platform.share.sdk.oauth.OAuthMethod
import io.reactivex.Observable

internal class FacebookOAuthMethod : OAuthMethod<Any, OpenResult<LoginResult>,
        Observable<OpenResult<LoginResult>>, FacebookOAuthService, FacebookOAuthProvider>(),
    FacebookCallback<LoginResult>, IActivityResult {

    /**
     * The codes posted here match those read by TwitterShare.handleResult: 0 success, 2 cancelled,
     * 3 error.
     */
    override fun onError(e: FacebookException?) {
        postResult(OpenResult("face_book", 3, e?.message))
    }

    override fun onSuccess(result: LoginResult) {
        postResult(OpenResult("face_book", 0, null, result))
    }

    override fun onCancel() {
        postResult(OpenResult("face_book", 2))
    }

}
