/*
 * Exposes methods to WebView JavaScript through @JavascriptInterface. onSyncEvent returns the
 * subclass's sync result straight to the script, while onAsyncEvent hands the event to async with
 * no return value.
 */
package com.ixlalor.membership.sdk.base.bridge

import android.webkit.JavascriptInterface
import com.ixlalor.membership.sdk.data.repository.RequestParamsUtil
import com.ixlalor.membership.sdk.ui.member.MemberContract
import com.ixlalor.membership.sdk.ui.member.bridge.DeviceInfoJs

abstract class BaseBridge(callBack: MemberContract.Model.MemberBridgeCallBack, var handler: BaseBridgeHandler)
    : DeviceInfoJs(callBack) {

    /**
     * Subclasses decide how the event string is parsed and answered.
     */
    abstract fun sync(event: String?): String?
    abstract fun async(event: String?)

    @JavascriptInterface
    fun checkMethodExist(methodName: String): Boolean {
        return handler.hasMethod(methodName)
    }

    @JavascriptInterface
    fun getPublicAccountClient(): String {
        return RequestParamsUtil.publicAccountClient().toString()
    }

    @JavascriptInterface
    fun onSyncEvent(event: String?): String? {
        return sync(event)
    }

    @JavascriptInterface
    fun onAsyncEvent(event: String?) {
        async(event)
    }


}
