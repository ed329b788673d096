/*
 * Leaves the stream unchanged, but when it fails with a OnePlusAuthorizationException it posts the
 * token-error event on RxBus with an empty payload, and the error still reaches subscribers.
 */
package com.heytap.store.base.core.processor

import com.heytap.store.base.core.http.error.Errors
import com.heytap.store.base.core.rxbus.RxBus
import io.reactivex.Observable
import io.rxjava.transformer.interceptor.RxObservableInterceptor

class HttpUserTokenErrorProcessor<T> : RxObservableInterceptor<T> {

    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        return observable.doOnError {
            if (it is Errors.OnePlusAuthorizationException) {
                RxBus.get().sendEvent("rx_event_token_error", "")
            }
        }
    }

}
