/*
 * The single Observable-to-Observable operation that every transformer here is built on.
 */
package io.rxjava.transformer.transfer

import io.reactivex.Observable

interface RxObservableTransfer<T, R> {

    fun applyTransfer(observable: Observable<T>): Observable<R>
}
