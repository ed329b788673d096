/*
 * Reports login state and account data from the account token stored in AppRepository, where a
 * non-null, non-empty token means logged in. getAccountBean and startLoginActivity check that
 * token first, then pass it to UserRepository or open the login page. Hep authorization state
 * comes from the separately stored hep token. startHepAuthorityActivity passes the account token
 * to HepCheckAuth, which chooses the authorization flow. The UI entry points open
 * LoginCommonActivity with a login or settings category and a URL from OPAccountConfigProxy.
 */
package com.ixlalor.accountsdk.auth.factory

import android.app.Activity
import android.content.Context
import com.ixlalor.accountsdk.auth.OPStatusCodeUtil
import com.ixlalor.accountsdk.auth.hepauth.HepCheckAuth
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.data.repository.user.UserRepository
import com.ixlalor.accountsdk.ui.login.LoginCategory
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity

class OthersOauth : Oauth {
    override fun getAccountBean(context: Context, callback: AccountResult<AccountBean?>) {
        // With no token the callback gets code "1001" and its matched message at once, and
        // UserRepository is not called.
        if (!isLogin(context)) {
            callback.onFailure(
                "1001",
                OPStatusCodeUtil.matchResultMsg("1001")
            )
            return
        }
        val accountToken = AppRepository.getInstance().accountToken
        UserRepository.getInstance().getAccountBean(context, false, accountToken, callback)
    }

    override fun getAccessAccountPermission(activity: Activity?, requestCode: Int, permissions: Array<out String>?): Boolean {
        // Always grants access, whatever the activity, request code or permissions are.
        return true
    }

    override fun isLogin(context: Context): Boolean {
        val accountToken = AppRepository.getInstance().accountToken
        // A null token and an empty string both count as logged out.
        return !accountToken.isNullOrEmpty()
    }

    override fun logout(context: Context) {
        UserRepository.getInstance().logout(context, false)
    }

    override fun getToken(context: Context): String? {
        return AppRepository.getInstance().accountToken
    }

    override fun hasHepAuthorized(context: Context): Boolean {
        val hepToken = getHepToken(context)
        if (hepToken.isNullOrEmpty()) {
            return false
        }
        return true
    }

    override fun getHepToken(context: Context): String? {
        return AppRepository.getInstance().hepToken
    }

    override fun startLoginActivity(context: Context) {
        // Opens the login page only when logged out; a logged-in caller gets no screen at all.
        if (!isLogin(context)){
            LoginCommonActivity.startActivity(
                context,
                LoginCategory.LOGIN,
                OPAccountConfigProxy.accountLoginUrl(),
                "")
        }

    }

    override fun startHepAuthorityActivity(context: Context) {
        // getToken may return null; HepCheckAuth then returns without doing anything.
        HepCheckAuth.startAuthHep(getToken(context), context)
    }

    override fun startUserDetailActivity(context: Context) {
        LoginCommonActivity.startActivity(
            context,
            LoginCategory.SETTING,
            OPAccountConfigProxy.accountSettingUrl(),
            null
        )
    }
}
