/*
 * Holds a script call as method, params and callback fields, serialized with Gson.
 */
package com.ixlalor.membership.sdk.base.bridge

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class ScriptRequestBody(
    var method: String? = "",
    var params: String? = "",
    var callback: String? = "",
    var callbackId: String? = "") {

    fun toJson(): String {
        return Gson().toJson(this)
    }

}
