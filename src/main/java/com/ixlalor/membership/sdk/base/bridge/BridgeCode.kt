/*
 * Holds the string status codes used in bridge responses.
 */
package com.ixlalor.membership.sdk.base.bridge

object BridgeCode {

    const val CODE_OK = "200"
    const val CODE_NOT_FIND_METHOD = "1001"
    const val CODE_COMMON_ERROR = "1000"
    const val CODE_ONLY_TEST = "2000"

    /**
     * Prefixes an API error code, so "500" becomes "0x500".
     */
    fun convertApiErrorCode(errorCode: String): String {
        return "0x$errorCode"
    }
}
