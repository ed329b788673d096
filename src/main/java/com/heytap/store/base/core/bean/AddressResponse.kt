/*
 * Holds one address record that Gson maps from JSON, each property bound to the key of the same
 * name. Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, so keys absent from the JSON keep these defaults: -1 for the ids, 0 for isDefault,
 * empty strings elsewhere.
 */
package com.heytap.store.base.core.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties only, so any property
 * declared in the class body would not be parceled.
 */
@Parcelize
data class AddressResponse(
    @SerializedName("addrId")
    var addrId: Int = -1,

    @SerializedName("areaId")
    var areaId: String? = "",

    @SerializedName("areaName")
    var areaName: String? = "",

    @SerializedName("cityId")
    var cityId: String? = "",

    @SerializedName("cityName")
    var cityName: String? = "",

    @SerializedName("countryId")
    var countryId: String? = "",

    @SerializedName("detail")
    var detail: String = "",

    @SerializedName("firstName")
    var firstName: String = "",

    @SerializedName("isDefault")
    var isDefault: Int = 0,

    @SerializedName("lastName")
    var lastName: String? = "",

    @SerializedName("mobile")
    var mobile: String? = "",

    @SerializedName("phone")
    var phone: String = "",

    @SerializedName("postCode")
    var postCode: String = "",

    @SerializedName("provinceId")
    var provinceId: String? = "",

    @SerializedName("provinceName")
    var provinceName: String? = "",

    @SerializedName("receiver")
    var receiver: String? = "",

    @SerializedName("streetId")
    var streetId: String? = "",

    @SerializedName("streetName")
    var streetName: String? = "",

    @SerializedName("userId")
    var userId: Int = -1

): Parcelable {

    /**是否是默认地址*/
    fun isDefaultAddress():Boolean{
        // Only the value 1 counts: 0, which is the field's default, or any other number such as 2
        // returns false.
        return isDefault == 1
    }
}
