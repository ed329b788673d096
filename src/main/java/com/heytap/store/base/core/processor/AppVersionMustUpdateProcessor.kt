/*
 * An Rx interceptor that turns the forced-update version error into a quiet failure. It switches
 * delivery to the main thread, lets the app service react to the error as a side effect, and then
 * replaces the error before it reaches subscribers.
 */
package com.heytap.store.base.core.processor

import com.heytap.store.base.core.http.error.Errors
import com.heytap.store.base.core.service.IAppService
import com.heytap.store.platform.htrouter.launcher.business.HTAliasRouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rxjava.transformer.interceptor.RxObservableInterceptor

/**
 * 用于处理强制更新而不提示的处理器
 */
class AppVersionMustUpdateProcessor<T> : RxObservableInterceptor<T> {
    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        return observable.observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // The service call runs on the main thread because observeOn comes first. It is
                // skipped when no IAppService is registered.
                if (it is Errors.OnePlusAppVersionException) {
                    HTAliasRouter.getInstance().findService(IAppService::class.java)?.handleOnePlusVersionException()
                }
            }
            .retryWhen {
                // Every error is mapped to Observable.error, so this never resubscribes. It only
                // swaps OnePlusAppVersionException for OnePlusNotShowToastException with empty
                // strings, and passes all other errors through unchanged.
                it.flatMap { error ->
                    return@flatMap if (error is Errors.OnePlusAppVersionException) Observable.error(
                            Errors.OnePlusNotShowToastException("", "")
                    )
                    else Observable.error(error)
                }
            }
    }
}
