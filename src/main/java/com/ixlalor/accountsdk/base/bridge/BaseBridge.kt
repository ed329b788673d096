/*
 * Exposes three JavaScript-callable entry points to a WebView. Method calls are passed to the
 * subclass's sync or async, and existence checks go to the BaseBridgeHandler registry.
 */
package com.ixlalor.accountsdk.base.bridge

import android.webkit.JavascriptInterface

abstract class BaseBridge(var handler : BaseBridgeHandler) {
    /**
     * 同步方法
     */
    @JavascriptInterface
    fun onSyncEvent(method: String?) : String? {
        // The returned string is handed straight back to the JavaScript caller.
        return sync(method)
    }

    /**
     * 异步方法
     * 需要自行处理线程问题
     */
    @JavascriptInterface
    fun onAsyncEvent(method: String?) {
        async(method)
    }

    /**
     * 检测方法是否存在
     */
    @JavascriptInterface
    fun checkMethodExist(method:String?): Boolean {
        // True only for names registered earlier through handler.getMethod; a null name gives
        // false.
        return handler.hasMethod(method)
    }

    /**
     * 同步事件
     * 需要自行处理线程问题
     */
    abstract fun sync(method: String?) : String?

    /**
     * 异步事件
     * 需要自行处理线程问题
     */
    abstract fun async(method: String?)

}
