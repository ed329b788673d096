/*
 * Builds reusable RxJava stream steps for handling responses and lists. Each function wraps an
 * anonymous RxObservableTransfer or RxObservableInterceptor through RxTransformer, and callers
 * plug the returned object into their stream. The transfers unwrap HttpMallResponse data or
 * reshape lists. The interceptor only observes each list and passes it on unchanged.
 */
@file:JvmName("RxHelper")

package com.heytap.store.base.core.rx

import com.heytap.store.base.core.bean.HttpMallResponse
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.flatMapIterable
import io.rxjava.transformer.RxTransformer
import io.rxjava.transformer.interceptor.RxInterceptor
import io.rxjava.transformer.interceptor.RxObservableInterceptor
import io.rxjava.transformer.transfer.RxObservableTransfer
import io.rxjava.transformer.transfer.RxTransfer

/**
 * 将 List<T> 转换为 List<R>
 */
fun <T : Any, R> convertList(
    convert: (T) -> R
): ObservableTransformer<List<T>, List<R>> {
    return RxTransformer.wrapTransfer(object : RxObservableTransfer<List<T>, List<R>> {
        // Flattens each list into single items, converts them, and collects them back with toList,
        // which emits only once the upstream completes. For example, upstream [1,2] then [3] then
        // completion gives one list [convert(1),convert(2),convert(3)]. Upstream that completes
        // without items gives one empty list.
        override fun applyTransfer(observable: Observable<List<T>>): Observable<List<R>> =
            observable
                .compose(RxFilter.commonProcessor())
                .flatMapIterable()
                .map { convert(it) }
                .toList()
                .toObservable()
    })
}

/**
 * 获取对应的 List<T> 数据，若数据为空则为 emptyList
 */
fun <T> dataListProcessor(): RxTransfer<HttpMallResponse<List<T>>, List<T>> =
    RxTransformer.wrapTransfer(object : RxObservableTransfer<HttpMallResponse<List<T>>, List<T>> {
        // A null data field becomes emptyList(), while an empty or non-empty list passes through
        // as it is.
        override fun applyTransfer(observable: Observable<HttpMallResponse<List<T>>>): Observable<List<T>> =
            observable.map { it.data ?: emptyList() }
    })

/**
 * 获取对应的 entity
 */
fun <T> dataProcessor(): RxTransfer<HttpMallResponse<T>, T> =
    RxTransformer.wrapTransfer(object : RxObservableTransfer<HttpMallResponse<T>, T> {
        // If a response whose data is null reaches map, the !! throws, and the stream ends with
        // onError.
        override fun applyTransfer(observable: Observable<HttpMallResponse<T>>): Observable<T> =
            observable
                .compose(RxFilter.filterResponseNotNull())
                .map { it.data!! }
    })

/**
 * 遍历每一个元素，允许有 index
 */
fun <T> forEachItem(itemFunc: (Int, T) -> Unit): RxInterceptor<List<T>> =
    RxTransformer.wrapInterceptor(object : RxObservableInterceptor<List<T>> {
        // The side effect runs for every emitted list with each index and item. If itemFunc
        // throws, the stream turns that into onError.
        override fun applyInterceptor(observable: Observable<List<T>>): Observable<List<T>> =
            observable.doOnNext { list -> list.forEachIndexed(itemFunc) }
    })

/**
 * 转换 List 为空数据
 */
fun <T> listNullToEmpty(): RxTransfer<HttpMallResponse<List<T>>, List<T>> =
    RxTransformer.wrapTransfer(object : RxObservableTransfer<HttpMallResponse<List<T>>, List<T>> {
        // Both null data and an empty list become emptyList(), so only non-empty lists pass
        // through as they are.
        override fun applyTransfer(observable: Observable<HttpMallResponse<List<T>>>): Observable<List<T>> =
            observable.map { it.data?.takeIf { list -> list.isNotEmpty() } ?: emptyList() }
    })
