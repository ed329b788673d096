/*
 * Carries app version details mapped from JSON keys, such as advice level, forced-update flag,
 * version, and app and download links.
 */
package com.heytap.store.base.core.bean

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other beans here, this one is not Parcelable; versionCode falls back to 0 when a
 * Kotlin call omits it.
 */
data class VersionResponse(
    @SerializedName("adviseLevel") val adviseLevel: Int?,
    @SerializedName("appName") val appName: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("mustUpdate") val mustUpdate: Boolean?,
    @SerializedName("packageName") val packageName: String?,
    @SerializedName("updateTime") val updateTime: Long?,
    @SerializedName("versionCode") val versionCode: Int = 0,
    @SerializedName("versionName") val versionName: String?,
    @SerializedName("appUrl") val appUrl: String?,
    @SerializedName("downloadUrl") val downloadUrl: String?,
    var isSkip: Boolean //是否跳过，内部逻辑
)
