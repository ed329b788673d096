package io.http.response

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 接口返回一些基础的共用内容
 */
@Parcelize
data class RequestBaseResponse(
    val deviceType: String?,
    val storeViewCode: String?,
    val token: String?,
) : Parcelable
