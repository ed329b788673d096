/*
 * Fails a stream of mall responses when the server's ret flag is not the success code. Each item
 * passes a type filter and then the global error processor. A per-item check then either re-emits
 * the response or swaps it for an API error built from errCode and errMsg.
 */
package com.heytap.store.base.core.processor

import com.heytap.store.base.core.bean.HttpMallResponse
import com.heytap.store.base.core.http.error.ErrorUtils
import io.reactivex.Observable
import io.rxjava.transformer.RxTransformer
import io.rxjava.transformer.interceptor.RxObservableInterceptor

class HttpMallResponseErrorProcessor<T> : RxObservableInterceptor<T> {

    companion object {
        private const val SUCCESS: Int = 1
        private const val ERROR: Int = 0
    }

    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        // Items that are not HttpMallResponse are dropped rather than failed, so the stream can
        // complete with no items at all.
        return observable.filter {
            it is HttpMallResponse<*>
        } .map {
            it as HttpMallResponse<*>
        } .compose(RxTransformer.wrapInterceptor<HttpMallResponse<*>>(HttpGlobalErrorProcessor()))
            .flatMap {
                onResponseErrorInterceptor(it)
            } .map {
                // The cast only restores the caller's element type after the checks on
                // HttpMallResponse.
                it as T
            }
    }

    private fun onResponseErrorInterceptor(response: HttpMallResponse<*>):Observable<HttpMallResponse<*>>{
        return if (response.ret == SUCCESS) {
            Observable.just(response)
        } else {
            Observable.error(ErrorUtils.toApiError(response.errCode, response.errMsg))
        }
    }

}
