package com.ixlalor.membership.sdk.https.observer

import android.text.TextUtils
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.data.repository.account.AccountRepository

abstract class OauthObserver<T> : BaseObserver<T>() {

    companion object {
        const val TOKEN_EXPIRE_CODE = "SERVICE_AUTH_TOKEN_INVALID"
    }

    /**
     * A token-invalid code opens the login screen. onServerFailure is still called for every
     * failure, including that one.
     */
    override fun onFailure(code: String, msg: String) {
        if (TextUtils.equals(code, TOKEN_EXPIRE_CODE)) {
            AccountRepository.getInstance()
                .startLoginActivity(OPMemberConfigProxy.context(), "", TOKEN_EXPIRE_CODE)
        }
        onServerFailure(code, msg)
    }

    abstract fun onServerFailure(code: String, msg: String)

}
