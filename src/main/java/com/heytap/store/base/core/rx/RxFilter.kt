/*
 * Collects factory methods that wrap the base processors, and a few small filters, into
 * RxInterceptor values through RxTransformer.wrapInterceptor so callers can compose them onto
 * request streams. Most methods just create one processor, with T fixed at the caller's compose
 * site. The last three build anonymous interceptors that drop items instead of raising errors:
 * empty or null lists, null items, and mall responses with null data.
 */
package com.heytap.store.base.core.rx

import com.heytap.store.base.core.bean.BaseResponse
import com.heytap.store.base.core.bean.HttpMallResponse
import com.heytap.store.base.core.processor.AppVersionMustUpdateProcessor
import com.heytap.store.base.core.processor.HttpAccessTokenRetryProcessor
import com.heytap.store.base.core.processor.HttpCommonProcessor
import com.heytap.store.base.core.processor.HttpCommonWithoutToastProcessor
import com.heytap.store.base.core.processor.HttpMallResponseErrorProcessor
import com.heytap.store.base.core.processor.HttpUserTokenErrorProcessor
import com.heytap.store.base.core.processor.alita.HttpAccessTokenErrorProcessor
import io.reactivex.Observable
import io.rxjava.transformer.RxTransformer
import io.rxjava.transformer.interceptor.RxInterceptor
import io.rxjava.transformer.interceptor.RxObservableInterceptor

object RxFilter {

    /**
     * http请求的通用处理
     */
    @JvmStatic
    fun <T> commonProcessor(): RxInterceptor<T> {
        return RxTransformer.wrapInterceptor(HttpCommonProcessor())
    }

    /**
     * http请求的通用处理（不弹出toast）
     */
    @JvmStatic
    fun <T> commonProcessorWithoutToast(): RxInterceptor<T> {
        return RxTransformer.wrapInterceptor(HttpCommonWithoutToastProcessor())
    }

    /**
     * 对accessToken过期的请求进行重试
     */
    @JvmStatic
    fun <T> accessTokenRetryProcessor(): RxInterceptor<T> {
        return RxTransformer.wrapInterceptor(HttpAccessTokenRetryProcessor())
    }

    /**
     * 该方法只用于包含error字段的格式，error非空时转为错误
     */
    @JvmStatic
    fun <T : BaseResponse> accessTokenExpiredProcessor(): RxInterceptor<T> {
        // The T : BaseResponse bound is required because HttpAccessTokenErrorProcessor reads error
        // and errorDescription from each item.
        return RxTransformer.wrapInterceptor(HttpAccessTokenErrorProcessor())
    }

    /**
     * 用户Token授权异常时发送token错误事件
     */
    @JvmStatic
    fun <T> tokenErrorProcessor(): RxInterceptor<T> {
        // This processor only observes errors and does not swallow them, so subscribers still need
        // their own error handling.
        return RxTransformer.wrapInterceptor(HttpUserTokenErrorProcessor())
    }
    /**
     * http请求统一处理强制更新逻辑
     */
    @JvmStatic
    fun <T> mustUpdateVersionProcessor(): RxInterceptor<T> {
        return RxTransformer.wrapInterceptor(AppVersionMustUpdateProcessor())
    }

    /**
     * 该方法只用于包含ret字段的HttpMallResponse格式，ret不为成功时转为错误
     */
    @JvmStatic
    fun <T> mallResProcessor(): RxInterceptor<T> {
        // Items that are not HttpMallResponse are silently dropped by this processor, and a ret
        // other than the success code becomes an error.
        return RxTransformer.wrapInterceptor(HttpMallResponseErrorProcessor())
    }


    /**
     * RX 转换过滤器，过滤空列表
     */
    @JvmStatic
    fun <T>  filterListNotEmpty(): RxInterceptor<List<T>> = RxTransformer.wrapInterceptor(object : RxObservableInterceptor<List<T>> {
        override fun applyInterceptor(observable: Observable<List<T>>): Observable<List<T>> {
            // isNullOrEmpty removes both null lists and lists of size zero; for example, emitting
            // [] and then [a] lets only [a] through.
            return observable.filter {
                !it.isNullOrEmpty()
            }
        }
    })

    /**
     * RX 转换过滤器，过滤空数据
     */
    @JvmStatic
    fun <T> filterNotNull(): RxInterceptor<T> =
        RxTransformer.wrapInterceptor(object : RxObservableInterceptor<T> {
            override fun applyInterceptor(observable: Observable<T>): Observable<T> {
                // Null items are dropped without an error.
                return observable.filter {
                    it != null
                }
            }
        })

    /**
     * RX 转换过滤器，过滤data为空的响应
     */
    @JvmStatic
    inline fun <T> filterResponseNotNull(): RxInterceptor<HttpMallResponse<T>> =
        RxTransformer.wrapInterceptor(object : RxObservableInterceptor<HttpMallResponse<T>> {
            override fun applyInterceptor(observable: Observable<HttpMallResponse<T>>)
            : Observable<HttpMallResponse<T>> {

                // Null responses are removed first, so the data check below only runs on non-null
                // responses.
                return observable.compose(filterNotNull())
                    .filter {
                        it.data != null
                    }
            }
        })





}
