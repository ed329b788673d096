/*
 * Gson model for a privacy notice's title and content, both defaulting to empty.
 */
package com.ixlalor.membership.data.response

import com.google.gson.annotations.SerializedName

data class PrivacyInfo(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("content")
    var content: String = ""
)
