/*
 * Common contract over the account backends: sign-in, account lookup and token refresh report
 * through a LoginInfoListener instead of a return value, while token, login state and SDK setup
 * return directly.
 */
package com.ixlalor.membership.sdk.login

import com.ixlalor.accountsdk.config.OPAccountConfig

interface AccountAuth {
    fun reqSignInAccount(listener: LoginInfoListener?)
    fun reqSignInAccount(call: String, method: String, listener: LoginInfoListener?)
    fun getAccountInfo(listener: LoginInfoListener?)
    //刷新token
    fun refreshToken(listener: LoginInfoListener?)
    fun getToken(): String
    fun initAccountSDK(config: OPAccountConfig)
    fun isLogin(): Boolean
    fun toAccountInfoPage()
}
