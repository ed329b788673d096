/*
 * Declares storage for the account, Hep and Alita tokens and the Alita domain, plus one call that
 * clears tokens.
 */
package com.ixlalor.accountsdk.data.repository.app

interface IAppDataSource {

    fun setAccountToken(token: String?)

    fun getAccountToken(): String?

    fun setHepToken(token: String?)

    fun getHepToken(): String?

    fun getAlitaToken(): String?

    fun setAlitaToken(token: String?)

    fun getAlitaDomain(): String?

    fun setAlitaDomain(domain: String?)

    fun clearToken()
}
