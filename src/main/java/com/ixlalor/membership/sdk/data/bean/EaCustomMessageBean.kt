/*
 * Holds one push guide entry from the notification config call. Every field is nullable because
 * the JSON may leave it out, and Parcelize lets it travel in a Bundle.
 */
package com.ixlalor.membership.sdk.data.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class EaCustomMessageBean(
    @SerializedName("guideId")
    val guideId: String?,
    @SerializedName("guideScene")
    val guideScene: String?,
    @SerializedName("guideType")
    val guideType:String?,
    @SerializedName("guideConfig")
    val guideConfig: GuideConfig?
) : Parcelable
