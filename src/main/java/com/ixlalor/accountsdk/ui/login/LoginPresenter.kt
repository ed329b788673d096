/*
 * Drives the login web page and reacts to callbacks from LoginBridge. The activity takes its
 * bridge, cookies and start URL from here. Bridge callbacks then store tokens in AppRepository,
 * report login, logout, cancel and HeyAuth results through AccountSDKReceiver, and push script
 * replies to the page through the view. Callbacks that finish the screen, show a toast or open
 * another page launch on the main dispatcher.
 */
package com.ixlalor.accountsdk.ui.login

import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Toast
import com.google.gson.Gson
import com.ixlalor.accountsdk.base.BasePresenter
import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridge
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridgeCallBack
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridgeHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginPresenter(private val mView: LoginContract.View) : BasePresenter(), LoginContract.Presenter<LoginBridge>,
    LoginBridgeCallBack {

    /**
     * Created on first use by obtainBridge and then reused, so later calls return the same
     * instance.
     */
    private var mBridge: LoginBridge? = null

    override fun createJavascript(body: ScriptResponseBody?): String {
        // The body's JSON goes straight to the page's fromAccountSDK function; a null body yields
        // the literal null.
        return "javascript:fromAccountSDK(${body?.toJson()})"
    }

    override fun evaluateJavascript(body: ScriptResponseBody?) {
        mView.evaluateJavaScript(createJavascript(body))
    }

    override fun obtainBridge(): LoginBridge {
        if (mBridge == null) {
            mBridge = LoginBridge(LoginBridgeHandler(), this)
        }
        return mBridge!!
    }

    private fun setCookiesFields(domain: String, value: String, manager: CookieManager) {
        // The same token is written under two cookie names for the given domain.
        manager.setCookie(domain, "oneplusacid=$value")
        manager.setCookie(domain, "ONEPLUSID=$value")
    }

    override fun controlLoading(show: Boolean) {
        mView.controlLoading(show)
    }

    override fun finishLoginPage() {
        GlobalScope.launch(Dispatchers.Main) {
            mView.getContext()?.finish()
        }
    }

    override fun logout() {
        AccountSDKReceiver.instance.handleLogoutAction()
    }

    /**
     * Only LOGIN and HEYAUTH report a cancel; SETTING and NORMAL pages close without a report.
     */
    override fun onBackPressed(category: LoginCategory) {
        when (category) {
            LoginCategory.LOGIN -> AccountSDKReceiver.instance.handleLoginCancelAction()
            LoginCategory.HEYAUTH -> AccountSDKReceiver.instance.handleHeyAuthCancelAction()
            else -> {}
        }
    }

    override fun onHeyAuthSuccess(token: String?) {
        AppRepository.getInstance().setHepToken(token)
        AccountSDKReceiver.instance.handleHeyAuthSuccessAction()
    }

    override fun onLoginCancel() {
        AccountSDKReceiver.instance.handleLoginCancelAction()
    }

    override fun onLoginSuccess(token: String?, info: String?) {
        AppRepository.getInstance().setAccountToken(token)
        var account: AccountBean = AccountBean()
        // If the info JSON fails to parse, an empty AccountBean is reported instead.
        try {
            account = Gson().fromJson(info, AccountBean::class.java)
        }catch (e: Exception){}
        AccountSDKReceiver.instance.handleLoginAction(account)
    }

    override fun setWebViewCookies(view: WebView?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(view, true)
        // Existing cookies are cleared first, then the stored account token is set for the domain.
        cookieManager.removeAllCookies(null)
        val accountToken = AppRepository.getInstance().getAccountToken()
        setCookiesFields(".ixlalor.com", accountToken, cookieManager)
        // Flushing writes the cookie changes to storage.
        cookieManager.flush()
    }

    override fun showToast(toast: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(mView.getContext(), toast, Toast.LENGTH_SHORT).show()
        }
    }

    override fun startNormalActivity(url: String?) {
        // A null URL is ignored. Any other URL opens as a NORMAL page with empty params, which
        // url() leaves off.
        if (url == null){
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            LoginCommonActivity.startActivity(mView.getContext(), LoginCategory.NORMAL, url, "")
        }
    }

    override fun url(url: String, params: String?): String {
        // Appends params after '?', or after '&' if the URL already has a query. For example,
        // a/b?x=1 with y=2 gives a/b?x=1&y=2, and a/b with y=2 gives a/b?y=2.
        return if (params.isNullOrEmpty()) {
            url
        } else {
            val split = if (url.contains("?")) {
                '&'
            } else {
                '?'
            }
            "${url}${split}${params}"
        }
    }
}
