/*
 * Wraps an Observable so that any UnknownHostException, SocketTimeoutException or
 * NetworkErrorException is replaced by a ConnectFailedException that keeps the original as its
 * cause. Every other error passes through unchanged.
 */
package io.http.use.processor.error

import android.accounts.NetworkErrorException
import android.util.Log
import io.http2.error.Errors
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.rxjava.transformer.interceptor.RxObservableInterceptor
import java.net.SocketTimeoutException
import java.net.UnknownHostException

//将网络连接类异常统一转换为 ConnectFailedException
class HttpGlobalErrorProcessor<T> : RxObservableInterceptor<T> {
    override fun applyInterceptor(observable: Observable<T>): Observable<T> {
        return observable.onErrorResumeNext {
            // Logs the simple class name of every error before it is mapped.
            Log.e("onErrorResumeNext:", it::class.java.simpleName)
            // A null message becomes an empty string, so a SocketTimeoutException with no message
            // turns into ConnectFailedException with code -1 and msg "".
            Observable.error(if (it is UnknownHostException || it is SocketTimeoutException ||it is NetworkErrorException)
                Errors.ConnectFailedException(msg = it.message ?: "", cause = it)
            else it)
        }
    }

}
