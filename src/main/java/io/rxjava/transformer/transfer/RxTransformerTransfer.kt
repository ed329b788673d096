/*
 * Lets one Observable-based transfer serve all five RxJava stream types by implementing every
 * transformer interface. Each non-Observable apply converts the upstream to an Observable, runs
 * the transfer, and converts the result back, so the transfer's item count must fit the target
 * type. For example, a transfer that emits two items for one input makes a Single fail through
 * singleOrError.
 */
package io.rxjava.transformer.transfer

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

interface RxTransformerTransfer<T, R> : ObservableTransformer<T, R>, SingleTransformer<T, R>,
    FlowableTransformer<T, R>, MaybeTransformer<T, R>, CompletableTransformer {

    val transfer: RxObservableTransfer<T, R>

    override fun apply(upstream: Observable<T>): ObservableSource<R> = transfer.applyTransfer(upstream)

    // 其他类型先转为Observable，再复用同一个transfer
    override fun apply(upstream: Single<T>): SingleSource<R> =
        transfer.applyTransfer(upstream.toObservable()).singleOrError()

    /**
     * BUFFER queues items without limit when the downstream requests fewer than are emitted.
     */
    override fun apply(upstream: Flowable<T>): Publisher<R> =
        transfer.applyTransfer(upstream.toObservable()).toFlowable(BackpressureStrategy.BUFFER)

    /**
     * Zero items gives an empty Maybe; two or more signal IllegalArgumentException.
     */
    override fun apply(upstream: Maybe<T>): MaybeSource<R> =
        transfer.applyTransfer(upstream.toObservable()).singleElement()

    /**
     * ignoreElements drops any items the transfer adds, keeping only completion or an error.
     */
    override fun apply(upstream: Completable): CompletableSource =
        transfer.applyTransfer(upstream.toObservable<T>()).ignoreElements()
}
