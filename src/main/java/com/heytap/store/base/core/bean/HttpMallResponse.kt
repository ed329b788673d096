/*
 * Generic envelope for a mall API reply: ret and the error fields carry status, data holds a
 * nullable payload of type T, and page metadata is optional.
 */
package com.heytap.store.base.core.bean

import com.google.gson.annotations.SerializedName

data class HttpMallResponse<T>(
    @SerializedName("ret")
    val ret: Int,
    @SerializedName("data")
    val data: T?,
    @SerializedName("errMsg")
    val errMsg: String,
    @SerializedName("errCode")
    val errCode: String,
    @SerializedName("subCode")
    val subCode: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("responseId")
    val responseId: String? = null,
    @SerializedName("page")
    val page: Page? = null
) {

}
