/*
 * Opens LoginCommonActivity in the HEYAUTH category at an authorization URL built from the account
 * token, so the user grants hep authorization by hand. AutoHepAuth and HepCheckAuth both fall back
 * to it.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.ui.login.LoginCategory
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity

/**
 * 手动授权
 */
class ManualAuth : IHepAuth {

    override fun startAuthHep(accountToken: String, context: Context) {
        LoginCommonActivity.startActivity(
            context,
            LoginCategory.HEYAUTH,
            OPAccountConfigProxy.accountHeyAuthUrl(accountToken),
            ""
        )
    }
}
