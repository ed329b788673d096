/*
 * Receives the AuthUserInfo that account backends build from sign-in or lookup results, failures
 * included.
 */
package com.ixlalor.membership.sdk.login

interface LoginInfoListener {
    fun onAccountInfoData(info: AuthUserInfo)
}
