/*
 * Declares the host-side actions LoginBridgeHandler triggers for the login page, such as finishing
 * or cancelling login, toasts, the loading view, navigation and logout.
 */
package com.ixlalor.accountsdk.ui.login.bridge

import com.ixlalor.accountsdk.base.bridge.IBaseBridgeCallBack
import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody

interface LoginBridgeCallBack : IBaseBridgeCallBack<ScriptResponseBody> {

    fun finishLoginPage()

    fun onLoginSuccess(token: String?, info: String?)

    fun onLoginCancel()

    fun showToast(toast: String?)

    fun controlLoading(show: Boolean)

    fun startNormalActivity(url: String?)

    fun logout()

    fun onHeyAuthSuccess(token: String?)

}
