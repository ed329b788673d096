/*
 * Attaches ErrorLoggerHandler as a side effect only; the error still travels downstream to the
 * subscriber, on the upstream's thread.
 */
package io.rxjava.transformer.processor

import io.reactivex.Observable
import io.rxjava.transformer.interceptor.RxObservableInterceptor

/**
 * Observable的出错时行为
 *
 * 上游发生错误时的最简单处理，打印错误信息
 */
class ErrorLoggerProcessor<T> : RxObservableInterceptor<T> {
    override fun applyInterceptor(observable: Observable<T>): Observable<T> =
        observable.doOnError(ErrorLoggerHandler)
}
