/*
 * Declares the callbacks an implementer receives as the account goes through login, logout and
 * token refresh; only the logout callback may be given a null Context.
 */
package com.ixlalor.membership.sdk.data.repository.account

import android.content.Context
import com.ixlalor.membership.sdk.login.AuthUserInfo

interface IAccountListener {
    /**
     * callback when login complete
     */
    fun loginComplete()



    /**
     * 登录时回调
     */
    fun onLogin(callbackMethod: String?, userInfo: AuthUserInfo)

    fun onLogout(context: Context?)

    fun refreshToken(token:String)
}
