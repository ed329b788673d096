/*
 * Fetches account details through a lazily built remote data source and turns a rejected token
 * into a logout. The only instance comes from the Holder object. The UserApi-backed data source is
 * created on first use, so HttpManager must be ready by then. Both lookups pass successes on and
 * map SERVICE_AUTH_TOKEN_INVALID to "3040" before calling onExpiredToken, which clears stored
 * tokens and then either starts a service in another package or opens the login screen.
 */
package com.ixlalor.accountsdk.data.repository.user

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.ixlalor.accountsdk.auth.OPStatusCodeUtil
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.api.UserApi
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.https.HttpManager
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver
import com.ixlalor.accountsdk.ui.login.LoginCategory
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity
import com.ixlalor.accountsdk.utils.Logger

class UserRepository private constructor() : IUserRepository {

    /**
     * Built on first access, not in the constructor, so getting the singleton does no network
     * setup.
     */
    private val userRemoteDataSource: UserRemoteDataSource by lazy {
        val userApi = HttpManager.getInstance().create(UserApi::class.java)
        UserRemoteDataSource(userApi)
    }

    companion object {
        @JvmStatic
        fun getInstance(): UserRepository = Holder.INSTANCE
    }

    object Holder {
        val INSTANCE = UserRepository()
    }

    override fun getAccountBean(context: Context?, authFailure: Boolean, token: String, result: AccountResult<AccountBean?>) {
        userRemoteDataSource.getAccountBean(token, object : AccountResult<AccountBean?> {
            override fun onSuccess(bean: AccountBean?) {
                // Puts the token used for the request onto the bean, so callers get it back with
                // the account; a null bean is passed on as null.
                bean?.apply {
                    this.token = token
                }
                result.onSuccess(bean)
                Logger.d("UserRepository onSuccess", "data=$bean")
            }

            override fun onFailure(code: String?, message: String?) {
                // The callback gets "3040" and its mapped message before the tokens are cleared.
                // Because lowVersion is true here, a non-null context leads to the service intent,
                // not the login screen.
                if (TextUtils.equals("SERVICE_AUTH_TOKEN_INVALID", code)) {
                    result.onFailure("3040", OPStatusCodeUtil.matchResultMsg("3040"))
                    onExpiredToken(context, true)
                    Logger.d("UserRepository  onFailure Token", "code=$code" + "message：" + message)
                } else {
                    result.onFailure(code, message)
                    Logger.d("UserRepository onFailure", "code=$code" + "message：" + message)
                }

            }

        })
    }

    override fun getAccountBeanAtLowVersion(context: Context?, authFailure: Boolean, token: String, result: AccountResult<AccountBean?>) {
        userRemoteDataSource.getAccountBeanAtLowVersion(token, object : AccountResult<AccountBean?> {
            override fun onSuccess(bean: AccountBean?) {
                // Unlike getAccountBean, this does not set the token on the bean.
                result.onSuccess(bean)
            }

            override fun onFailure(code: String?, message: String?) {
                if (TextUtils.equals("SERVICE_AUTH_TOKEN_INVALID", code)) {
                    result.onFailure("3040", OPStatusCodeUtil.matchResultMsg("3040"))
                    onExpiredToken(context, true)
                } else {
                    result.onFailure(code, message)
                }

            }

        })
    }

    override fun logout(context: Context?, lowVersion: Boolean) {
        onExpiredToken(context, lowVersion)
    }


    /**
     * 退出登录
     */
    @Suppress("SameParameterValue")
    private fun onExpiredToken(context: Context?, lowVersion: Boolean) {
        // Tokens are cleared even when context is null, because only the later navigation needs a
        // context. Exceptions are logged and not rethrown.
        try {
            AppRepository.getInstance().clearToken()
            context?.apply {
                if (lowVersion) {
                    val intent = Intent()
                    // An explicit intent that carries the authentication-failure action to a named
                    // service class.
                    intent.action = "com.ixlalor.account.authentication.failure"
                    intent.setClassName("com.ixlalor.account",
                            "com.ixlalor.account.authenticator.AuthenticationService")
                    startService(intent)
                } else {
                    // Notifies the SDK receiver first, then opens the login screen at the
                    // configured login URL.
                    AccountSDKReceiver.instance.handleLogoutAction()
                    LoginCommonActivity.startActivity(this, LoginCategory.LOGIN, OPAccountConfigProxy.accountLoginUrl(), null)
                }
            }
        } catch (e: Exception) {
            Logger.e("UserRepository::onExpiredToken::" + e.message)
        }
    }

    override fun requestOauth(): AlitaOauthBean? {
        return userRemoteDataSource.requestOauth()
    }
}
