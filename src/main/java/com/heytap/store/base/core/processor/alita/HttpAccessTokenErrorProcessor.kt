/*
 * Runs BaseResponse streams through the global error processor and the error logger. It then turns
 * any response whose error field is non-empty into an API error built from error and
 * errorDescription.
 */
package com.heytap.store.base.core.processor.alita

import com.heytap.store.base.core.bean.BaseResponse
import com.heytap.store.base.core.http.error.ErrorUtils
import com.heytap.store.base.core.processor.HttpGlobalErrorProcessor
import io.reactivex.Observable
import io.rxjava.transformer.RxTransformer
import io.rxjava.transformer.interceptor.RxObservableInterceptor

class HttpAccessTokenErrorProcessor<T : BaseResponse> : RxObservableInterceptor<T> {

    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        // Global processing and logging run before the check, so they see each response as it
        // arrived, even one that is later turned into an error.
        return observable.compose(RxTransformer.wrapInterceptor(HttpGlobalErrorProcessor()))
            .compose(RxTransformer.errorLoggerInterceptor()).flatMap {
                onResponseErrorInterceptor(it)
            }
    }

    private fun onResponseErrorInterceptor(response: T):Observable<T>{
        // An empty error string passes the response on to onNext; any other value sends the
        // converted error to onError instead.
        return if (response.error.isEmpty()) {
            Observable.just(response)
        } else {
            Observable.error(
                ErrorUtils.toApiError(
                    response.error,
                    response.errorDescription
                )
            )
        }
    }

}
