/*
 * Describes a bound device parsed by Gson; list extensions pick the current device, find a
 * device's position, or test whether a current device with an id exists.
 */
package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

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

/**
 * 获取已绑定的设备，当前使用的
 */
fun List<DeviceEntity>.getCurrentDevice(): DeviceEntity =
    firstOrNull { it.isCurrentDevice == true } ?: first()

/**
 * 获取当前已绑定的设备角标
 */
fun List<DeviceEntity>.getCurrentDeviceIndex(deviceEntity: DeviceEntity?): Int =
    if (deviceEntity == null) {
        0
    } else {
        indexOf(deviceEntity).let {
            // indexOf uses data-class equality, and a device not in the list falls back to 0, like
            // a null argument.
            if (it == -1) {
                0
            } else {
                it
            }
        }
    }

/**
 * 是否存在已绑定的设备
 */
fun List<DeviceEntity>.isBound() = any {
    // A current device whose id is null counts as unbound.
    it.isCurrentDevice == true && it.id != null
}
