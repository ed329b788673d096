/*
 * Parcelable config entry tied to a version code string, holding one OPMemberConfig for each of
 * the EU, India and NA regions, read from those JSON keys.
 */
package com.ixlalor.membership.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
    @SerializedName("versionCode")
    val versionCode: String,
    @SerializedName("EU")
    val eu: OPMemberConfig,
    @SerializedName("India")
    val india: OPMemberConfig,
    @SerializedName("NA")
    val na: OPMemberConfig
):Parcelable
