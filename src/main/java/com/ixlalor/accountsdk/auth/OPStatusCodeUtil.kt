package com.ixlalor.accountsdk.auth

/**
 * Messages for the SDK's own result codes.
 */
object OPStatusCodeUtil {

    @JvmStatic
    fun matchResultMsg(code: String?): String =
        when (code) {
            "1001" -> "Not logged in"
            "3040" -> "Login expired, please log in again"
            else -> ""
        }
}
