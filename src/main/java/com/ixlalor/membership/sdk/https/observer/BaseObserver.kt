/*
 * Maps a Retrofit Response wrapped in BaseResponse to one of three callbacks for RxJava
 * subscribers. onNext sends 2xx responses to onSuccess or onFailure, based on
 * BaseResponse.isSuccess, and sends other status codes to onNetError with the error body text.
 * onError maps thrown exceptions to onNetError, using the HTTP code or the local codes 600 and
 * 700.
 */
package com.ixlalor.membership.sdk.https.observer

import com.ixlalor.membership.sdk.https.response.BaseResponse
import io.reactivex.observers.ResourceObserver
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response

abstract class BaseObserver<T> : ResourceObserver<Response<BaseResponse<T>>>() {

    open override fun onNext(response: Response<BaseResponse<T>>) {
        val responseCode = response.code()
        // A 2xx response whose ret is not "1" is a business failure, and a null errCode or errMsg
        // is passed on as an empty string.
        if (responseCode in 200..299) {
            val body = response.body() as BaseResponse<T>
            if (BaseResponse.isSuccess(body)) {
                onSuccess(body.data)
            } else {
                onFailure(body.errCode ?: "", body.errMsg ?: "")
            }
            return
        }
        val errorJsonStr = response.errorBody()?.string()
        onNetError(response.code(), errorJsonStr ?: "")
    }

    open override fun onError(e: Throwable) {
        val code: Int
        val message: String
        when (e) {
            is HttpException -> {
                code = e.code()
                message = e.toString()
            }
            is IOException -> {
                code = 600
                message = "网络错误:$e"
            }
            else -> {
                code = 700
                message = "未知错误:$e"
            }
        }
        onNetError(code, message)
    }

    override fun onComplete() {
    }

    abstract fun onSuccess(data: T?)

    abstract fun onFailure(code: String, msg: String)

    abstract fun onNetError(code: Int, msg: String)

}
