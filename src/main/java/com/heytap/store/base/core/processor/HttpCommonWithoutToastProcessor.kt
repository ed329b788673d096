/*
 * The same pipeline as HttpCommonProcessor without the final error toast stage.
 */
package com.heytap.store.base.core.processor

import com.heytap.store.base.core.rx.RxFilter
import io.reactivex.Observable
import io.rxjava.transformer.RxTransformer
import io.rxjava.transformer.interceptor.RxObservableInterceptor

/**
 * 网络请求 不弹出错误弹框的 error 处理流程
 */
class HttpCommonWithoutToastProcessor<T> : RxObservableInterceptor<T> {
    /**
     * The order matches HttpCommonProcessor, so errors are logged exactly as they are there, just
     * never toasted.
     */
    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        return observable
            .compose(RxFilter.mallResProcessor())
            .compose(RxFilter.tokenErrorProcessor())
            .compose(RxFilter.accessTokenRetryProcessor())
            .compose(RxFilter.mustUpdateVersionProcessor())
            .compose(RxTransformer.errorLoggerInterceptor())
    }
}
