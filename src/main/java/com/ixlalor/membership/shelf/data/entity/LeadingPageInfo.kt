package com.ixlalor.membership.shelf.data.entity

import com.google.gson.annotations.SerializedName

/**
 * privacy is read from the JSON key "notice" and stays null when absent.
 */
data class LeadingPageInfo(
    @SerializedName("title") var title: String = "",
    @SerializedName("subTitle") var subtitle: String = "",
    @SerializedName("tips") var tips: String = "",
    @SerializedName("benefits") var benefits: List<BenefitInfo> = listOf(),
    @SerializedName("notice") var privacy: PrivacyInfo ?= null
)
