/*
 * Process-wide facade that forwards each account call to one AccountAuth backend, chosen by
 * OauthFactory when the singleton is first built. The instance is created lazily under
 * synchronization through get(), and the backend choice is not revisited afterwards.
 */
package com.ixlalor.membership.sdk.login

import com.ixlalor.accountsdk.config.OPAccountConfig

class OpAuthHelper private constructor() {
    private var auth: AccountAuth? = OauthFactory.createOauth()
    fun reqSignInAccount(listener: LoginInfoListener?) {
        auth?.reqSignInAccount(listener)
    }

    /**
     * Forwards with an empty method name.
     */
    fun reqSignInAccount(channel: String, listener: LoginInfoListener?) {
        auth?.reqSignInAccount(channel, "", listener)

    }

    fun reqSignInAccount(channel: String, method: String, listener: LoginInfoListener?) {
        auth?.reqSignInAccount(channel, method, listener)
    }

    fun getAccountInfo(listener: LoginInfoListener?) {
        auth?.getAccountInfo(listener)
    }

    fun getToken(): String {
        // Falls back to an empty token, or in isLogin to false, when no backend is set.
        return auth?.getToken() ?: ""
    }

    fun initAccountSDK(config: OPAccountConfig) {
        auth?.initAccountSDK(config)
    }

    fun isLogin(): Boolean {
        return auth?.isLogin() ?: false
    }

    fun refreshToken(listener: LoginInfoListener?) {
        auth?.refreshToken(listener)
    }

    fun toAccountInfoPage() {
        auth?.toAccountInfoPage()
    }


    companion object {
        private val instance: OpAuthHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OpAuthHelper()
        }

        @JvmStatic
        fun get(): OpAuthHelper {
            return instance
        }
    }
}
