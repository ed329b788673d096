/*
 * Describes one store view by country, language, store view code and domain, mapped from JSON keys
 * and Parcelable.
 */
package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The "en" default covers Kotlin calls that omit languageCode; the type still allows null.
 */
@Parcelize
data class StoreResponse(
    @SerializedName("countryName") var countryName: String,
    @SerializedName("language") var language: String,
    @SerializedName("languageCode") var languageCode: String? = "en",
    @SerializedName("storeViewCode") var storeViewCode: String,
    @SerializedName("storeDomain") var storeDomain: String
) : Parcelable
