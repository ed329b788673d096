/*
 * Shows a login-related web page in an OPAuthWebView and leaves bridge and account logic to
 * LoginPresenter. startActivity packs the category ordinal, URL and optional params into an
 * intent, handleIntent reads them back, and init needs the URL set there. init shows the loading
 * view for at most five seconds, registers the presenter's bridge as JSBridge, sets cookies and
 * then loads the URL that the presenter builds.
 */
package com.ixlalor.accountsdk.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import com.ixlalor.accountsdk.R
import com.ixlalor.accountsdk.auth.OPAuthWebView
import com.ixlalor.accountsdk.base.BaseActivity
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.utils.OPUtils

class LoginCommonActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    companion object {
        const val EXTRA_CATEGORY = "extra_category"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_PARAMS = "extra_params"
        /**
         * Milliseconds after which init hides the loading view, even if the presenter never does.
         */
        const val OVER_TIME = 5000L

        @JvmStatic
        fun startActivity(context: Context?, category: LoginCategory, url: String, params: String?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, LoginCommonActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, category.ordinal)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_PARAMS, params)
            // A context that is not an Activity has no task to join, so it needs the new-task
            // flag.
            if (!OPUtils.isActivity(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var category: LoginCategory
    private lateinit var url: String
    private var params: String? = null

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    override fun contentViewId(): Int = R.layout.activity_login

    override fun handleIntent(intent: Intent?, bundle: Bundle?) {
        intent ?: return
        // Looks the category up by ordinal: a missing extra falls back to 0, which is LOGIN, and
        // an out-of-range value throws.
        category = LoginCategory.values()[intent.getIntExtra(EXTRA_CATEGORY, 0)]
        // Throws if the URL extra is absent; init reads this field.
        url = intent.getStringExtra(EXTRA_URL)!!
        params = intent.getStringExtra(EXTRA_PARAMS)
    }

    override fun init() {
        findViewById<RelativeLayout>(R.id.loadview)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.loadview)?.postDelayed({
            findViewById<RelativeLayout>(R.id.loadview)?.visibility = View.GONE
        }, OVER_TIME)
        WebView.setWebContentsDebuggingEnabled(OPAccountConfigProxy.openLog())
        findViewById<OPAuthWebView>(R.id.webview)?.setCallback {  }
        // Registered before loadUrl, so the page can reach JSBridge once it loads.
        findViewById<OPAuthWebView>(R.id.webview)?.addJavascriptInterface(presenter.obtainBridge(),"JSBridge")
        presenter.setWebViewCookies(findViewById<OPAuthWebView>(R.id.webview))
        findViewById<OPAuthWebView>(R.id.webview)?.loadUrl(presenter.url(url, params))
    }

    override fun getContext(): Activity? = this

    override fun controlLoading(show: Boolean) {
        findViewById<RelativeLayout>(R.id.loadview)?.apply {
            // Posting applies the change on the UI thread, whatever thread calls this.
            post {
                visibility = if (show) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    override fun evaluateJavaScript(script: String) {
        findViewById<OPAuthWebView>(R.id.webview)?.apply { post { evaluateJavascript(script) {} } }
    }

    override fun onDestroy() {
        findViewById<OPAuthWebView>(R.id.webview)?.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val webView = findViewById<OPAuthWebView>(R.id.webview)
        // Back moves through the page's history first. Only when that history is empty is the
        // category's cancel reported and the screen closed.
        if (null != webView && webView.canGoBack()) {
            webView.goBack()
            return
        }
        presenter.onBackPressed(category)
        super.onBackPressed()
    }
}
