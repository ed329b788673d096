/*
 * Wraps the moduleState object from the homepage state call, which is null when that object is
 * missing.
 */
package com.ixlalor.membership.sdk.data.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MemberBindResultBean(
    @SerializedName("moduleState")
    val moduleState: ModuleStateResponse?
) : Parcelable
