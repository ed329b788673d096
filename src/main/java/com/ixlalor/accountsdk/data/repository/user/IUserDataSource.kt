/*
 * Declares user remote operations: requestOauth returns its AlitaOauthBean directly, while the
 * token exchange and both account lookups take a string payload and answer through AccountResult
 * callbacks.
 */
package com.ixlalor.accountsdk.data.repository.user

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.bean.NewtokenBean

interface IUserDataSource {

    fun requestOauth(): AlitaOauthBean?

    fun exchangeNewToken(data: String, result: AccountResult<NewtokenBean?>)

    fun getAccountBean(data: String, result: AccountResult<AccountBean?>)

    fun getAccountBeanAtLowVersion(data: String, result: AccountResult<AccountBean?>)
}
