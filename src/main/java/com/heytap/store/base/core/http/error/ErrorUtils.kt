/*
 * Turns a server error code into one of the Errors subclasses so callers can react by exception
 * type. Several auth codes become authorization errors, the unauthorized request code becomes an
 * access token error, and the must-update code becomes a version error. Every other code,
 * including an empty one, becomes a general API response error. Some codes declared here, such as
 * SYS_SERVER_BUSY, the forced update code, the invalid scope code, the missing user client type
 * code and the client not exist code, match no branch and so take that default.
 */
package com.heytap.store.base.core.http.error

object ErrorUtils {

    /**
     * 系统繁忙
     */
    const val SYS_SERVER_BUSY = "SYS_SERVER_BUSY"

    /**
     * 应用版本更新——强制升级
     */
    const val SYS_APP_VERSION_UPDATE_FORCE = "SYS_APP_VERSION_UPDATE_FORCE"

    /**
     * 应用必须更新
     */
    const val APK_MUST_UPDATE = "APK_MUST_UPDATE"

    /**
     * 服务鉴权错误
     */
    const val SERVICE_AUTH_ERROR = "SERVICE_AUTH_ERROR"

    /**
     * token不合法
     */
    const val AUTH_ACCESS_TOKEN_ILLEGAL = "auth.access-token-illegal"

    /**
     * 未知错误
     */
    const val AUTH_UNKNOWN_ERROR = "auth.unknown-error"

    /**
     * 认证方式无效
     */
    const val AUTH_AUTH_TYPE_INVALID = "auth.auth-type-invalid"

    /**
     * scope 无效
     */
    const val AUTH_INVALID_SCOPE = "auth.invalid-scope"

    /**
     * 缺少userclient 类型
     */
    const val AUTH_USER_CLIENT_TYPE_MISSING = "auth.user-client-type-missing"

    /**
     * 用户userToken不合法
     */
    const val AUTH_USER_TOKEN_ILLEGAL = "auth.user-token-illegal"

    /**
     * 缺少userToken
     */
    const val AUTH_USER_TOKEN_MISSING = "auth.user-token-missing"

    /**
     * 非法请求
     */
    const val AUTH_UNAUTHORIZED_REQUEST = "auth.unauthorized-request"

    /**
     * 非法客户端
     */
    const val AUTH_CLIENT_NOT_EXIST = "auth.client-not-exist"

    /**
     * 缺少responseType
     */
    const val AUTH_RESPONSE_TYPE_MISSING = "auth.response-type-missing"

    /**
     * 客户端未授权调用该接口
     */
    const val AUTH_UNAUTHORIZED_CLIENT_API = "auth.unauthorized-client-api"

    /**
     * 根据错误码构建错误信息
     */
    @JvmStatic
    fun toApiError(
        errCode: String = "",
        errMsg: String
    ): RuntimeException {
        // Matches the code exactly and case-sensitively; for example "auth.user-token-missing"
        // with message "x" yields OnePlusAuthorizationException("auth.user-token-missing", "x").
        return when (errCode) {
            SERVICE_AUTH_ERROR,
            AUTH_RESPONSE_TYPE_MISSING,
            AUTH_UNAUTHORIZED_CLIENT_API,
            AUTH_AUTH_TYPE_INVALID,
            AUTH_UNKNOWN_ERROR,
            AUTH_USER_TOKEN_ILLEGAL,
            AUTH_ACCESS_TOKEN_ILLEGAL,
            AUTH_USER_TOKEN_MISSING -> Errors.OnePlusAuthorizationException(errCode, errMsg)

            AUTH_UNAUTHORIZED_REQUEST
            -> Errors.OnePlusAccessTokenException(errCode, errMsg)

            // Only APK_MUST_UPDATE maps here; SYS_APP_VERSION_UPDATE_FORCE falls to the default
            // branch.
            APK_MUST_UPDATE
            -> Errors.OnePlusAppVersionException(errCode, errMsg)

            else -> Errors.OnePlusApiResponseException(errCode, errMsg)
        }
    }
}
