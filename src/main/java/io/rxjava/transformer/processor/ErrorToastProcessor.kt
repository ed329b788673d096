/*
 * Switches delivery to the Android main thread before doOnError, so ErrorToastHandler and every
 * later operator and subscriber run there; the error still reaches the subscriber.
 */
package io.rxjava.transformer.processor

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rxjava.transformer.interceptor.RxObservableInterceptor

/**
 * Observable的出错时行为
 *
 * 切换到主线程，上游发生错误时通过toast提示错误信息
 */
class ErrorToastProcessor<T> : RxObservableInterceptor<T> {
    override fun applyInterceptor(observable: Observable<T>): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread()).doOnError(ErrorToastHandler)
}
