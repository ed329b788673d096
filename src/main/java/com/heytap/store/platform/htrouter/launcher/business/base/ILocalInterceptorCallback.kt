/*
 * Callback that receives either a failure Throwable or a ready, possibly null NavCard.
 */
package com.heytap.store.platform.htrouter.launcher.business.base

interface ILocalInterceptorCallback {
    fun onError(th: Throwable)

    fun onCardReady(navCard: NavCard?)
}
