package com.ixlalor.accountsdk.https.response

import android.text.TextUtils
import androidx.annotation.Keep
import com.ixlalor.accountsdk.data.AccountResult
import java.io.IOException
import retrofit2.HttpException

/**
 * Common envelope of the gateway responses.
 */
@Keep
data class BaseResponse<T>(
    var ret: String?,
    var errCode: String?,
    var errMsg: String?,
    var data: T?
) {
    /**
     * Success only when ret is exactly "1".
     */
    fun isSuccess(): Boolean = TextUtils.equals(ret, "1")

    companion object {
        /**
         * Hands data to onSuccess, or errCode and errMsg to onFailure.
         */
        @JvmStatic
        fun <T> onNext(response: BaseResponse<out T>, result: AccountResult<T>) {
            if (response.isSuccess()) {
                result.onSuccess(response.data)
            } else {
                result.onFailure(response.errCode, response.errMsg)
            }
        }

        /**
         * A BusinessException keeps its gateway code; HTTP errors pass their status code, other
         * I/O errors "600" and anything else "700".
         */
        @JvmStatic
        fun <T> onError(e: Throwable, result: AccountResult<T>) {
            when (e) {
                is BusinessException -> result.onFailure(e.errCode, e.errMsg)
                is HttpException -> result.onFailure(e.code().toString(), e.toString())
                is IOException -> result.onFailure("600", e.toString())
                else -> result.onFailure("700", e.toString())
            }
        }
    }
}
