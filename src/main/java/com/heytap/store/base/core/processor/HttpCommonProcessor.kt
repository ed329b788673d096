/*
 * The standard error pipeline for HTTP Observables, adding the error toast at the end.
 */
package com.heytap.store.base.core.processor

import com.heytap.store.base.core.rx.RxFilter
import io.reactivex.Observable
import io.rxjava.transformer.RxTransformer
import io.rxjava.transformer.interceptor.RxObservableInterceptor

class HttpCommonProcessor<T> : RxObservableInterceptor<T> {
    /**
     * compose stages apply in order. Logging and the toast see only the errors left after the
     * RxFilter stages, and any retry resubscribes every stage above it.
     */
    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        return observable
            .compose(RxFilter.mallResProcessor())
            .compose(RxFilter.tokenErrorProcessor())
            .compose(RxFilter.accessTokenRetryProcessor())
            .compose(RxFilter.mustUpdateVersionProcessor())

            .compose(RxTransformer.errorLoggerInterceptor())
            .compose(RxTransformer.errorToastInterceptor())
    }
}
