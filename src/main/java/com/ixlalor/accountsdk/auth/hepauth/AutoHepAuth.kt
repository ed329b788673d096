/*
 * Requests hep authorization without user interaction by sending this app's package name and the
 * account token through AppRepository. A non-empty token is stored and success is reported through
 * AccountSDKReceiver. An empty result is reported as a cancel. A request failure falls back to
 * ManualAuth.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.https.request.RequestParamsUtil
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver

class AutoHepAuth : IHepAuth {

    override fun startAuthHep(accountToken: String, context: Context) {
        val packageName = context.packageName
        val hepAuthData = RequestParamsUtil.HepAuthData(packageName, accountToken, true, "")
        AppRepository.getInstance().requestHepAuth(
            hepAuthData,
            object : AccountResult<String> {
                override fun onSuccess(data: String?) {
                    // A null or empty token from the server is not stored and is reported as a
                    // cancel instead.
                    if (data.isNullOrEmpty()) {
                        AccountSDKReceiver.instance.handleHeyAuthCancelAction()
                        return
                    }
                    // The token is stored before success is reported, so anything reading hepToken
                    // on success sees the new value.
                    AppRepository.getInstance().setHepToken(data)
                    AccountSDKReceiver.instance.handleHeyAuthSuccessAction()
                }

                // Any failure, whatever its code, falls back to ManualAuth, which opens the
                // authorization page with the same account token.
                override fun onFailure(code: String?, message: String?) {
                    // 失败用手动授权
                    ManualAuth().startAuthHep(accountToken, context)
                }
            }
        )
    }
}
