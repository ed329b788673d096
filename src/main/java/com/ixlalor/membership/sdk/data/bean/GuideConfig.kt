/*
 * Holds the display settings of a push guide, read from the guideConfig JSON object.
 */
package com.ixlalor.membership.sdk.data.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The empty default for title applies only when Kotlin builds this class. Gson creates it without
 * calling the constructor, so a missing title stays null.
 */
@Parcelize
data class GuideConfig(
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("text")
    val text: String?,
    @SerializedName("ctaText")
    val ctaText: String?,
    @SerializedName("showGapDay")
    val showGapDay: Int?,
    @SerializedName("relationActivityId")
    val relationActivityId: String?,
) : Parcelable
