/*
 * Generic Gson envelope holding ret, typed data, errMsg and errCode; out T makes HttpResponse
 * covariant in its payload type.
 */
package com.ixlalor.membership.shelf.data.entity

import com.google.gson.annotations.SerializedName

data class HttpResponse<out T>(
    @SerializedName("ret") val ret: String,
    @SerializedName("data") val data: T,
    @SerializedName("errMsg") val errMsg: String,
    @SerializedName("errCode") val errCode: String
)
