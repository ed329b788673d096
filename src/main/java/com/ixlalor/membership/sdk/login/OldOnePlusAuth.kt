/*
 * Implements AccountAuth on OPAuthAccount and also listens to its login events, which lets a
 * sign-in that opens the login activity finish later. reqSignInAccount and getAccountInfo store
 * the listener in a shared field; when the user logs in, onLogin re-runs getAccountInfo with that
 * stored listener, so only the most recent caller is notified. initAccountSDK is where this object
 * registers itself for those events. Logout clears the saved token and the analytics user id.
 */
package com.ixlalor.membership.sdk.login

import android.content.Context
import com.ixlalor.accountsdk.ILoginListener
import com.ixlalor.accountsdk.OPAuthAccount
import com.ixlalor.accountsdk.config.OPAccountConfig
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.LogUtils
import com.ixlalor.membership.sdk.utils.SPUtils

class OldOnePlusAuth : AccountAuth, ILoginListener {
    /**
     * Last listener passed to a sign-in or lookup; each call overwrites it and onLogin reads it
     * again.
     */
    var listener: LoginInfoListener? = null
    override fun reqSignInAccount(listener: LoginInfoListener?) {
        reqSignInAccount("", "", listener)
    }

    override fun reqSignInAccount(channel: String, methodName: String, listener: LoginInfoListener?) {
        this.listener = listener
        // Logged-in users get account info at once; others see the login activity and the listener
        // waits for onLogin.
        if (isLogin()) {
            getAccountInfo(listener)
        } else {
            OPAuthAccount.getInstance().startLoginActivity(OPMemberConfigProxy.context())
        }
    }

    override fun getAccountInfo(listener: LoginInfoListener?) {
        this.listener = listener
        OPAuthAccount.getInstance().getAccountBean(
            OPMemberConfigProxy.context(),
            object : AccountResult<AccountBean> {
                override fun onSuccess(result: AccountBean) {
                    this@OldOnePlusAuth.listener?.onAccountInfoData(toAuthUserInfo(result))
                }

                override fun onFailure(code: String, message: String) {
                    // A missing token opens the user detail page. On any failure the listener
                    // receives info that is not logged in.
                    if (code == "FIELD_TOKEN_NULL") {
                        toAccountInfoPage()
                    }
                    LogUtils.d("getAccount: ${code}_$message")
                    // Failure info carries the SDK code and message with isLogin false and no user
                    // or token fields.
                    val info = AuthUserInfo()
                    info.isLogin = false
                    info.resultCode = code
                    info.resultMsg = message
                    this@OldOnePlusAuth.listener?.onAccountInfoData(info)
                }
            })
    }

    override fun refreshToken(listener: LoginInfoListener?) {

    }

    override fun getToken(): String {
        return OPAuthAccount.getInstance().getToken(OPMemberConfigProxy.context())
    }

    override fun initAccountSDK(config: OPAccountConfig) {
        OPAuthAccount.initConfig(config)
        OPAuthAccount.getInstance().addILoginListener(this)
        AppRepository.getInstance().requestAlitaDomain()
    }

    override fun isLogin(): Boolean {
        return OPAuthAccount.getInstance().isLogin(OPMemberConfigProxy.context())
    }

    override fun toAccountInfoPage() {
        OPAuthAccount.getInstance().startUserDetailActivity(OPMemberConfigProxy.context())
    }

    override fun onHeyAuthSuccess(context: Context?) {
    }

    override fun onHeyAuthCancel(context: Context?) {
    }

    override fun onLogin(context: Context?) {
        getAccountInfo(listener)
    }

    override fun onLoginCancel(context: Context?) {
    }

    override fun onLogout(context: Context?) {
        // Clears the token saved under account_token and resets the analytics user id to empty.
        SPUtils.applyString(context, "account_token", "")
        FirebaseAnalyticsHelper.setUserId("")
    }

    override fun onChanged(context: Context?) {

    }

    /**
     * isLogin is set true here because this mapping only handles a successful AccountBean; token
     * mirrors authToken.
     */
    fun toAuthUserInfo(result: AccountBean): AuthUserInfo {
        val info = AuthUserInfo()
        info.userId = result.userId
        info.isLogin = true
        info.userName = result.userName
        info.authToken = result.token
        info.token = info.authToken
        return info
    }

}
