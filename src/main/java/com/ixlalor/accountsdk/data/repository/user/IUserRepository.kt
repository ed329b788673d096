/*
 * Declares the user repository contract for callers: two account lookups that take an optional
 * Context and a flag, a logout that also takes a flag, and a direct oauth request.
 */
package com.ixlalor.accountsdk.data.repository.user

import android.content.Context

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean

interface IUserRepository {
    fun getAccountBean(context: Context?, lowVersion: Boolean, data: String, result: AccountResult<AccountBean?>)

    fun getAccountBeanAtLowVersion(context: Context?, isNeedCheck: Boolean, data: String, result: AccountResult<AccountBean?>)

    fun logout(context: Context?, lowVersion: Boolean)

    fun requestOauth(): AlitaOauthBean?
}
