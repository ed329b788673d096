/*
 * Contract behind OPAuthAccount, which creates OthersOauth for it. It covers login state, the
 * account and Hep tokens, the account profile, and the screens for login, Hep authorization and
 * user details.
 */
package com.ixlalor.accountsdk.auth.factory

import android.app.Activity
import android.content.Context
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AccountBean

/**
 * The account operations behind OPAuthAccount.
 */
interface Oauth {
    /**
     * The profile comes back through the callback's onSuccess or onFailure, not as a return value.
     */
    fun getAccountBean(context: Context, callback: AccountResult<AccountBean?>)
    fun getAccessAccountPermission(activity: Activity?, requestCode: Int, permissions: Array<out String>?): Boolean
    fun isLogin(context: Context): Boolean
    fun logout(context: Context)
    fun getToken(context: Context): String?
    fun hasHepAuthorized(context: Context): Boolean
    fun getHepToken(context: Context): String?
    fun startLoginActivity(context: Context)
    fun startHepAuthorityActivity(context: Context)
    fun startUserDetailActivity(context: Context)
}
