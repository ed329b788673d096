/*
 * Defines a sealed family of runtime exceptions that carry a server error code and message, using
 * errMsg as the exception message, with an optional cause. Because the class is sealed, a when
 * over Errors can cover all five subclasses exhaustively.
 */
package com.heytap.store.base.core.http.error

sealed class Errors(var errCode: String = "", var errMsg: String, e: Throwable? = null) : RuntimeException(errMsg, e) {

    /**
     * 授权错误异常
     */
    class OnePlusAuthorizationException(errCode: String = "", errMsg: String, e: Throwable? = null) : Errors(errCode, errMsg, e)

    /**
     * APP版本更新异常
     */
    class OnePlusAppVersionException(errCode: String = "", errMsg: String, e: Throwable? = null) : Errors(errCode, errMsg, e)

    /**
     * 接口请求到成功,但返回异常
     */
    class OnePlusApiResponseException(errCode: String = "", errMsg: String, e: Throwable? = null) : Errors(errCode, errMsg, e)

    /**
     * token失效
     */
    class OnePlusAccessTokenException(errCode: String = "", errMsg: String, e: Throwable? = null) : Errors(errCode, errMsg, e)

    /**
     * 不要toast的错误
     */
    class OnePlusNotShowToastException(errCode: String = "", errMsg: String, e: Throwable? = null) : Errors(errCode, errMsg, e)

    /**
     * Shows only the code and message; the subclass name and the cause are left out.
     */
    override fun toString(): String {
        return "Errors(errCode='$errCode', errMsg='$errMsg')"
    }


}
