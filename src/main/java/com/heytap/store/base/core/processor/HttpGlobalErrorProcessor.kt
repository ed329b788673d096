/*
 * Handles only the terminal error of a stream and normalizes network failures into one connection
 * error type; values pass through untouched.
 */
package com.heytap.store.base.core.processor

import android.accounts.NetworkErrorException
import android.util.Log
import io.http2.error.Errors
import io.reactivex.Observable
import io.rxjava.transformer.interceptor.RxObservableInterceptor
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 对最终错误信息进行全局转换
 */
class HttpGlobalErrorProcessor<T> : RxObservableInterceptor<T> {
    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        // Logs just the error's class name at error level before deciding how to map it.
        return observable.onErrorResumeNext { it: Throwable ->
            Log.e("onErrorResumeNext:", it.javaClass.simpleName)
            // 将网络类错误转换为连接失败错误
            val isNetworkError = when {
                it is UnknownHostException -> true
                it is SocketTimeoutException -> true
                it is NetworkErrorException -> true
                else -> false
            }
            // The original exception is kept as the cause, and a null message becomes "". Every
            // other error is re-emitted as is.
            return@onErrorResumeNext if (isNetworkError) Observable.error(
                Errors.ConnectFailedException(
                    msg = it.message ?: "",
                    cause = it
                )
            )
            else Observable.error(it)
        }
    }
}
