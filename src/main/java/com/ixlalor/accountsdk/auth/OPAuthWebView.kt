package com.ixlalor.accountsdk.auth

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView of the login pages: JavaScript (the JSBridge) and DOM storage on, navigation kept
 * inside the view, and the callback told when a page has finished loading.
 */
@SuppressLint("SetJavaScriptEnabled")
class OPAuthWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    fun interface Callback {
        fun onPageFinished(url: String?)
    }

    private var callback: Callback? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                callback?.onPageFinished(url)
            }
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Detaches the view from its parent, then destroys it.
     */
    fun onDestroy() {
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        destroy()
    }
}
