package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context

/**
 * One implementation per auth mode; HepCheckAuth.createAuth picks which one runs.
 */
interface IHepAuth {

    /**
     * @param accountToken 账号 token
     */
    fun startAuthHep(accountToken: String, context: Context)
}
