/*
 * Implements AccountAuth on the AccountAgent account SDK, with every call using the Android
 * context from OPMemberConfigProxy. getAccountInfo first reads the current sign-in account and, if
 * it is missing or not logged in, falls through to reqSignInAccount, so the listener is called
 * once on either branch. Results from both paths pass through toAuthUserInfo before reaching the
 * LoginInfoListener. initAccountSDK configures AccountAgentClient with a test or release
 * environment.
 */
package com.ixlalor.membership.sdk.login

import android.util.Log
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.ixlalor.accountsdk.config.OPAccountConfig
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy

class NewOnePlusAuth : AccountAuth {
    override fun reqSignInAccount(listener: LoginInfoListener?) {
        reqSignInAccount("", "", listener)
    }

    override fun reqSignInAccount(channel: String, methodName: String, listener: LoginInfoListener?) {
        // The listener gets the mapped result whatever its resultCode, so callers must check
        // isLogin and resultCode themselves; loading and start events are ignored.
        AccountAgent.reqSignInAccount(OPMemberConfigProxy.context(), "", object : AccountNameTask.onReqAccountCallback<SignInAccount> {
            override fun onReqFinish(result: SignInAccount) {
                listener?.onAccountInfoData(toAuthUserInfo(result))
                Log.d("AccountAuth", "reqSignIn: ${result.resultCode}_${result.resultMsg}")
            }

            override fun onReqLoading() {
            }

            override fun onReqStart() {
            }

        })
    }

    override fun getAccountInfo(listener: LoginInfoListener?) {
        AccountAgent.getSignInAccount(
            OPMemberConfigProxy.context(),
            "",
            object :
                AccountNameTask.onReqAccountCallback<SignInAccount> {
                override fun onReqFinish(result: SignInAccount) {
                    // Result code 2001 or 3040, or an account that is not logged in, leads to a
                    // sign-in request whose result replaces this one; otherwise the current
                    // account goes straight to the listener.
                    if(result.resultCode  == "2001" || result.resultCode  == "3040" || !result.isLogin){
                        reqSignInAccount(listener)
                    } else {
                        listener?.onAccountInfoData(toAuthUserInfo(result))
                    }
                    Log.d("AccountAuth", "getSignIn: ${result.resultCode}_${result.resultMsg}")
                }

                override fun onReqLoading() {
                }

                override fun onReqStart() {
                }

            })
    }

    override fun refreshToken(listener: LoginInfoListener?) {
        reqSignInAccount("refreshToken", "", listener)
    }

    override fun getToken(): String {
        // A null token from AccountAgent becomes an empty string, so callers never receive null.
        return AccountAgent.getToken(OPMemberConfigProxy.context(), "") ?: ""
    }

    override fun initAccountSDK(config: OPAccountConfig) {
        // isTestEnv() returning true selects ENV_OP_TEST_1, otherwise ENV_OP_RELEASE is used.
        val env: AccountSDKConfig.ENV =
            if (OPMemberConfigProxy.isTestEnv()) AccountSDKConfig.ENV.ENV_OP_TEST_1
            else AccountSDKConfig.ENV.ENV_OP_RELEASE
        val mAccountConfig = AccountSDKConfig.Builder()
            .context(OPMemberConfigProxy.context())
            .env(env)
            .create()
        AccountAgentClient.get().init(mAccountConfig)
    }

    override fun isLogin(): Boolean {
        return AccountAgent.isLogin(OPMemberConfigProxy.context(), "")
    }


    override fun toAccountInfoPage() {
        AccountAgent.startAccountSettingActivity(OPMemberConfigProxy.context(), "")
    }

    /**
     * userId and userName stay null when the result has no userInfo, and token and authToken both
     * hold the same value.
     */
    fun toAuthUserInfo(result: SignInAccount): AuthUserInfo {
        val info = AuthUserInfo()
        val userInfo = result.userInfo
        info.userId = userInfo?.ssoid
        info.isLogin = result.isLogin
        info.resultCode = result.resultCode
        info.resultMsg = result.resultMsg
        info.userName = userInfo?.userName
        info.authToken = result.token
        info.token = info.authToken
        return info
    }

}
