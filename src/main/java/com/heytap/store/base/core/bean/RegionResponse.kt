/*
 * Pairs a region name with its list of country entries, mapped from JSON keys and passable through
 * a Parcel.
 */
package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegionResponse(
    @SerializedName("countries") var countries: List<CountryResponse>,
    @SerializedName("region") var region: String
) : Parcelable
