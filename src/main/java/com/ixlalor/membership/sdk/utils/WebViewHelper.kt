/*
 * Runs JavaScript in a WebView and logs the result. One shortcut calls the page's
 * notification-setting callback by putting the javascript: prefix before the function call.
 */
package com.ixlalor.membership.sdk.utils

import android.webkit.WebView

object WebViewHelper {
    const val TAG = "WebViewHelper"
    const val PUSH_NOTIFICATION_RESULT_CODE = 10010
    const val locaJavascript = "javascript:"
    const val openNotificationSetting = "appCb_openNotificationSetting()"

    @JvmStatic
    fun loadWebOpenNotificationSettingCallBack(webView: WebView) =
        loadWebViewJavascript(webView, "$locaJavascript$openNotificationSetting")

    @JvmStatic
    fun loadWebViewJavascript(webView: WebView, script: String) {
        // evaluateJavascript runs asynchronously, and the callback receives the script's result as
        // a JSON-encoded string.
        webView.evaluateJavascript(script) { s ->
            LogUtils.d(TAG, "loadWebViewJavascriptCallBack:$s")
        }
    }
}
