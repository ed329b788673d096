/*
 * Holds a bridge reply, whose code defaults to CODE_OK, serialized with Gson.
 */
package com.ixlalor.membership.sdk.base.bridge

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class ScriptResponseBody(
    var method: String? = "",
    var data: String? = "",
    var code: String = BridgeCode.CODE_OK,
    var msg: String? = "") {

    fun toJson(): String {
        return Gson().toJson(this)
    }
}
