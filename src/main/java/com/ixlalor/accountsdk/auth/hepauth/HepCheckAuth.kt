/*
 * Chooses how to get a hep token for an account. startAuthHep does nothing when a hep token is
 * already stored or the account token is null or empty. Otherwise it asks the server through
 * requestCheckHepAuth which apps are authorized. If this app's package is listed, AutoHepAuth
 * requests the token silently. A missing listing or a failed check opens the manual page through
 * ManualAuth. createAuth maps the type constants to the two implementations.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.utils.Logger

object HepCheckAuth {
    const val TAG = "HepCheckAuth"

    /**
     * 手动授权
     */
    const val MANUAL_HEP_AUTH = 0

    /**
     * 自动授权
     */
    const val AUTO_HEP_AUTH = 1

    fun startAuthHep(accountToken: String?, context: Context) {
        val hepToken = AppRepository.getInstance().hepToken
        // A stored hep token means authorization already happened, so no check or page is started
        // again.
        if (hepToken.isNotEmpty()) {
            return
        }
        if (accountToken.isNullOrEmpty()) {
            return
        }

        AppRepository.getInstance().requestCheckHepAuth(
            accountToken,
            object : AccountResult<CheckHepAuthBean> {
                override fun onSuccess(data: CheckHepAuthBean?) {
                    Logger.d(TAG, data)
                    // The package name comes from OPAccountConfigProxy.context(), not from the
                    // passed context. Null data or a null authApp list counts as not listed and
                    // leads to manual authorization.
                    if (data == null || data.authApp?.contains(OPAccountConfigProxy.context().packageName) != true) {
                        val hepAuth = createAuth(MANUAL_HEP_AUTH)
                        hepAuth.startAuthHep(accountToken, context)
                        return
                    }
                    val hepAuth = createAuth(AUTO_HEP_AUTH)
                    hepAuth.startAuthHep(accountToken, context)
                }

                override fun onFailure(code: String?, message: String?) {
                    Logger.d(TAG, "code: $code message: $message")
                    val hepAuth = createAuth(MANUAL_HEP_AUTH)
                    hepAuth.startAuthHep(accountToken, context)
                }

            }
        )
    }

    /**
     * Only AUTO_HEP_AUTH selects AutoHepAuth; any other value, such as 0 or 2, yields ManualAuth.
     */
    fun createAuth(hepType: Int): IHepAuth {
        Logger.d(TAG, "hepType: $hepType")
        return if (AUTO_HEP_AUTH == hepType) {
            AutoHepAuth()
        } else {
            ManualAuth()
        }
    }
}
