/*
 * Holds a Gson-parsed leading page: title texts, tips, a benefit list and an optional privacy
 * notice, each with an empty default.
 */
package com.ixlalor.membership.data.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key notice fills the privacy property.
 */
data class LeadingPageInfo(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("subTitle")
    var subtitle: String = "",
    @SerializedName("tips")
    var tips: String = "",
    @SerializedName("benefits")
    var benefits: List<BenefitInfo> = emptyList(),
    @SerializedName("notice")
    var privacy: PrivacyInfo? = null
)
