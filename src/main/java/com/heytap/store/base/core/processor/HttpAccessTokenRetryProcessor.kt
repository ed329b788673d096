/*
 * Retries a request whose access token has expired, refreshing the token through IAppService
 * between attempts. Each upstream error goes to filterTokenExpiredError. An item from the
 * Observable it returns resubscribes the source, and an error ends the chain. The two fields below
 * are shared by every subscription to one instance.
 */
package com.heytap.store.base.core.processor

import com.heytap.store.base.core.http.error.Errors
import com.heytap.store.base.core.service.IAppService
import com.heytap.store.platform.htrouter.launcher.business.HTAliasRouter
import io.reactivex.Observable
import io.rxjava.transformer.interceptor.RxObservableInterceptor
import io.rxjava.transformer.rxThread
import java.util.concurrent.TimeUnit

/**
 *  对 accessToken 过期的处理
 *  maxRetryCount:最大重试检查是否需要刷新 accessToken 的次数
 *  maxRetryInterval:最大重试刷新的时间间隔
 */
class HttpAccessTokenRetryProcessor<T>(
    private var maxRetryCount: Int = 10,
    private var maxRetryInterval: Long = 1000,
) : RxObservableInterceptor<T> {
    /**
     * Counts refresh attempts after the first one, over the whole life of the instance.
     */
    private var currentRetryCount = 0
    /**
     * Time the last refresh began, in milliseconds. 0 means no refresh has run yet.
     */
    private var lastRetryTimestamp = 0L
    private fun filterTokenExpiredError(e: Throwable): Observable<*> {
        // A retry happens if the error is the token error or the service reports the token as
        // expired. Anything else is re-emitted unchanged.
        return if (e is Errors.OnePlusAccessTokenException || isTokenExpired()) {
            val now = System.currentTimeMillis()
            // For example, if the last refresh was 300 ms ago, the request waits 700 ms and then
            // retries. With the default count of 10, the first refresh is free because the
            // timestamp is still 0, and later refreshes raise the count to 1–9. The tenth
            // non-waiting error fails.
            when {
                // 如果小于最小的重试间隔,则等待1秒的剩余时间再走这个请求
                now - lastRetryTimestamp < maxRetryInterval -> Observable.timer(
                    1000L - (now - lastRetryTimestamp),
                    TimeUnit.MILLISECONDS
                )
                // 如果请求错误并且超出重试次数,则抛错
                lastRetryTimestamp != 0L && ++currentRetryCount >= maxRetryCount -> Observable.error(
                    e
                )
                // 重试
                else -> {
                    // The stamp is set before the token request, so errors that arrive during the
                    // request are delayed by the first branch.
                    lastRetryTimestamp = System.currentTimeMillis()
                    HTAliasRouter.getInstance().findService(IAppService::class.java)
                        ?.getAccessTokenFromApi() ?: Observable.empty<Any>()
                }
            }
        } else Observable.error(e)
    }

    private fun isTokenExpired(): Boolean {
        // Counts as not expired when no IAppService is found.
        return HTAliasRouter.getInstance().findService(IAppService::class.java)?.isAccessTokenExpired() ?: false
    }

    override fun applyInterceptor(observable: Observable<T>): Observable<T> =
        observable.rxThread().retryWhen { errors ->
            errors.flatMap {
                filterTokenExpiredError(it)
            }
        }
}
