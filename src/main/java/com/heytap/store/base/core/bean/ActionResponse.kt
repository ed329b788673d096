/*
 * Holds an action description that Gson reads from the JSON keys named on each field, made
 * Parcelable by @Parcelize so it can be put in an Intent or Bundle.
 */
package com.heytap.store.base.core.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * type, uri and uriDesc have no defaults, so Kotlin callers must pass them; productCode defaults
 * to an empty string rather than null, and checkLogin to false.
 */
@Parcelize
data class ActionResponse(
        @SerializedName("fontColor")
        var fontColor: String? = null,
        @SerializedName("type")
        val type: String?,
        @SerializedName("uri")
        var uri: String?,
        @SerializedName("uriDesc")
        var uriDesc: String?,
        @SerializedName("params")
        val params: Map<String, String>? = null,
        @SerializedName("img")
        val img: String? = null,
        @SerializedName("text")
        val text: String? = null,
        @SerializedName("summeryText")
        val summeryText: String? = null,
        @SerializedName("eventKey")
        val eventKey: String? = null,
        @SerializedName("checkLogin")
        var checkLogin: Boolean? = false,
        @SerializedName("backgroundColor")
        var backgroundColor: String? = null,
        @SerializedName("productCode")
        var productCode : String? = ""

) : Parcelable
