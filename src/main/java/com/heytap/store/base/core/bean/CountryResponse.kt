/*
 * Holds one country's settings, parsed by Gson from the JSON keys given in each annotation: API,
 * store and cookie domains, currency, flag image and nested StoreResponse entries.
 */
package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CountryResponse(
    @SerializedName("apiDomain")
    var apiDomain: String,
    @SerializedName("countryCode")
    var countryCode: String,
    @SerializedName("countryImgUrl")
    var countryImgUrl: String,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("store")
    var store: List<StoreResponse>,
    @SerializedName("storeDomain")
    var storeDomain: String,
    @SerializedName("cookieDomain")
    var cookieDomain: List<String>
) : Parcelable
