/*
 * Gson-mapped notice text whose title and content both default to empty strings.
 */
package com.ixlalor.membership.shelf.data.entity

import com.google.gson.annotations.SerializedName

data class PrivacyInfo(
    @SerializedName("title") var title: String = "",
    @SerializedName("content") var content: String = "",
)
