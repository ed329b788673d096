/*
 * A same-type transfer: implementers write applyInterceptor, and applyTransfer forwards to it so
 * that RxTransfer can use it.
 */
package io.rxjava.transformer.interceptor

import io.reactivex.Observable
import io.rxjava.transformer.transfer.RxObservableTransfer

interface RxObservableInterceptor<T> : RxObservableTransfer<T, T> {
    fun applyInterceptor(observable: Observable<T>): Observable<T>

    override fun applyTransfer(observable: Observable<T>): Observable<T> = applyInterceptor(observable)
}
