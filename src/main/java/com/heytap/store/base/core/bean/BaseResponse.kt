/*
 * Carries the error and error_description fields Gson reads from a JSON response; open so response
 * classes can extend it.
 */
package com.heytap.store.base.core.bean

import com.google.gson.annotations.SerializedName

open class BaseResponse{

    @SerializedName("error")
    var error: String = ""

    @SerializedName("error_description")
    var errorDescription: String = ""

    override fun toString(): String {
        return "BaseResponse(error='$error', errorDescription='$errorDescription')"
    }
}
