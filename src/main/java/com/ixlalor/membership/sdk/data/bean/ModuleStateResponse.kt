/*
 * Holds the nullable canBind flag that Gson reads from JSON, and can be passed between components
 * as a Parcelable.
 */
package com.ixlalor.membership.sdk.data.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModuleStateResponse(
    @SerializedName( "canBind")
    val canBind: Boolean?,
):Parcelable
