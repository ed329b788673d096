/*
 * Generic Gson envelope for API replies: a ret status string, a nullable payload of type T,
 * nullable error fields, and subCode and code, which default to null.
 */
package com.ixlalor.membership.data.response

import com.google.gson.annotations.SerializedName

data class HttpResponse<T>(
    @SerializedName("ret")          val ret: String,
    @SerializedName("data")         val data: T?,
    @SerializedName("errMsg")       val errMsg: String?,
    @SerializedName("errCode")      val errCode: String?,
    @SerializedName("subCode")      val subCode: String? = null,
    @SerializedName("code")      val code: String? = null,
    @SerializedName("responseId")   val responseId: String?
)
