/*
 * Parcelable Gson model of the common config reply: a list of version-keyed regional configs, an
 * isApp flag kept as a string, and the report field whitelist and empty-field filter keys, both
 * declared empty by default.
 */
package com.ixlalor.membership.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommonConfigResponse(
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("isApp")
    val isApp: String,

    // 上报字段白名单配置
    @SerializedName("reportFieldFilter")
    val reportFieldFilter: Map<String, List<String>> = mutableMapOf(),

    // 需要过滤的空字段 key 列表
    @SerializedName("reportDataEmptyFilter")
    val reportDataEmptyFilter: List<String> = mutableListOf()
) : Parcelable
