package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, so isCurrentDevice is compared with == true rather than used directly.
 */
@Parcelize
data class DeviceEntity(
    @SerializedName("deviceImgUrl")
    val deviceImgUrl: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("isCurr")
    val isCurrentDevice: Boolean?
) : Parcelable
