/*
 * Links interceptor results to navigation. onContinue hands the postcard it receives to
 * handler.navigate with the stored request code and callback. onInterrupted notifies the
 * callback's onInterrupt with the stored postcard and logs the cause. Before either method runs,
 * the postcard and handler lateinit properties must be assigned.
 */
package com.heytap.store.platform.htrouter.launcher

import com.heytap.store.platform.htrouter.base.InternalGlobalLogger
import com.heytap.store.platform.htrouter.facade.Postcard
import com.heytap.store.platform.htrouter.facade.callback.InterceptorCallback
import com.heytap.store.platform.htrouter.facade.callback.NavigationCallback

/**
 * @Description: Navigation with interceptors
 */
class NavigationInterceptorCallback : InterceptorCallback {

    lateinit var postcard: Postcard

     var callback: NavigationCallback? = null

    var requestCode = 0

    lateinit var handler: HTRouterHandler

    override fun onContinue(postcard: Postcard) {
        // Navigates with the postcard passed in by the interceptor, not the stored field.
        handler.navigate(postcard, requestCode, callback)

    }

    override fun onInterrupted(exception: Throwable?) {
        callback?.onInterrupt(postcard)

        InternalGlobalLogger.getInstance().logInfo("HTRouter::", "Navigation failed, termination by interceptor: ${exception?.message}")
    }
}
