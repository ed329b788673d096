/*
 * Pairs the login screen's view and presenter. The view hosts the page and exposes loading and
 * script hooks. The presenter supplies a bridge of type T, the cookies, the final URL and the back
 * handling.
 */
package com.ixlalor.accountsdk.ui.login

import android.app.Activity
import android.webkit.WebView
import com.ixlalor.accountsdk.base.IBasePresenter
import com.ixlalor.accountsdk.base.IBaseView
import com.ixlalor.accountsdk.base.bridge.BaseBridge

interface LoginContract {

    interface Presenter<T: BaseBridge> : IBasePresenter {

        fun obtainBridge(): T

        fun setWebViewCookies(view: WebView?)

        fun url(url: String, params: String?): String

        fun onBackPressed(category: LoginCategory)
    }

    interface View : IBaseView {

        fun controlLoading(show: Boolean)
        fun evaluateJavaScript(script: String)

        fun getContext(): Activity?
    }
}
